/*
 * Cancels the given dialog when its attached view is clicked.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View

internal class ReferAndEarnCancelListener(private val builder: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        builder.cancel()
    }
}
