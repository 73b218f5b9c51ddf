/*
 * Cancels the held dialog on click, which also runs any cancel listener before dismissing it.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Dialog
import android.view.View

internal class LegendColorsCancelListener internal constructor(private val dialog: Dialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
