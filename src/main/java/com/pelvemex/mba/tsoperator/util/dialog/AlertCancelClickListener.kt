/*
 * Tells the listener's cancelClick about a tap on this dialog button, whichever dialog or button
 * index fired it.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.content.DialogInterface

import com.pelvemex.mba.tsoperator.listener.AlertDialogListener

class AlertCancelClickListener(
    private val alertDialogListener: AlertDialogListener
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        alertDialogListener.cancelClick()
    }

}
