/*
 * Dismisses the bottom sheet dialog it holds whenever the close view is tapped.
 */
package com.pelvemex.mba.tsoperator.activity

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class PhoneBookingWalletBalanceCloseListener(private val sheetDialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheetDialog.dismiss()
    }
}
