/*
 * Handles a single-button dialog's OK button: it closes the dialog first and then calls the button
 * listener's onOkButtonClick.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View

import com.pelvemex.mba.tsoperator.listener.DialogButtonListener

class SingleButtonOkClickListener(
    private val builder: AlertDialog,
    private val dialogButtonListener: DialogButtonListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.cancel()
        dialogButtonListener.onOkButtonClick()
    }
}
