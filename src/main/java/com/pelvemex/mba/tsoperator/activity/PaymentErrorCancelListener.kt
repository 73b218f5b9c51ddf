/*
 * Cancels the AlertDialog passed in as builder whenever the attached view is clicked.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.view.View

internal class PaymentErrorCancelListener(private val builder: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        builder.cancel()
    }
}
