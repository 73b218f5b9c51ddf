/*
 * Dismisses the stored bottom sheet dialog on each click of the view this listener is set on.
 */
package com.pelvemex.mba.tsoperator.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class PromotionalWalletDismissListener(private val dialogPromotionalWallet: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogPromotionalWallet.dismiss()
    }
}
