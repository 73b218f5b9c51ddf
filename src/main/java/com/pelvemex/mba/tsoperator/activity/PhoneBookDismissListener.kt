/*
 * Closes the given bottom sheet dialog each time the view this listener is attached to is clicked.
 */
package com.pelvemex.mba.tsoperator.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class PhoneBookDismissListener(private val dialogPhoneBook: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogPhoneBook.dismiss()
    }
}
