/*
 * Calls okClick on the listener for any dialog button it is attached to, ignoring which button and
 * the dialog itself.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.content.DialogInterface
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener

internal class SmartMilesOkClickListener(
    private val alertDialogListener: AlertDialogListener
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        alertDialogListener.okClick()
    }
}
