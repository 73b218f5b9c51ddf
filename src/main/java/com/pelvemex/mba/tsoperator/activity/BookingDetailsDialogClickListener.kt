/*
 * Dialog button listener that ignores every click, so the dialog's default dismissal still
 * applies.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface

internal object BookingDetailsDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
