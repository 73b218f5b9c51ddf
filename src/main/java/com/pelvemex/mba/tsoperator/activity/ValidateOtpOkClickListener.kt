/*
 * Cancels the alert dialog it holds whenever the clicked view is tapped.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.view.View

internal class ValidateOtpOkClickListener(private val builder: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        builder.cancel()
    }
}
