/*
 * Cancels the date of birth calendar dialog it holds whenever the clicked view is tapped.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Dialog
import android.view.View

internal class DateOfBirthCalendarCancelListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
