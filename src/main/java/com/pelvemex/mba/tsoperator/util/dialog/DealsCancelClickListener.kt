/*
 * Handles the deals dialog's cancel button: it closes the dialog first and then calls the list
 * listener's onCancelButtonClick.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View

import com.pelvemex.mba.tsoperator.listener.DialogListListener

class DealsCancelClickListener(
    private val builder: AlertDialog,
    private val dialogListListener: DialogListListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.cancel()
        dialogListListener.onCancelButtonClick()
    }
}
