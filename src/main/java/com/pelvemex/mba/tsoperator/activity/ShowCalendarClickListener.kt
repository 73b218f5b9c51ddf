/*
 * Click listener that cancels the dialog passed to its constructor, whichever view was clicked.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Dialog
import android.view.View

internal class ShowCalendarClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
