/*
 * Cancels the alert dialog it holds when the clicked view is tapped, so any cancel listener on
 * that dialog runs.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.view.View

internal class AddMoneyPaymentErrorCancelListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        alertDialog.cancel()
    }
}
