/*
 * Dismisses the held dialog whenever run, without triggering the dialog's cancel listener.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Dialog

internal class LegendColorsDismissRunnable internal constructor(private val dialog: Dialog) :
    Runnable {
    override fun run() {
        dialog.dismiss()
    }
}
