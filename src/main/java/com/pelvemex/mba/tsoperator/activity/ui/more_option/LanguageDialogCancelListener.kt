/*
 * Negative button of the language dialog; it does nothing itself, because the AlertDialog closes
 * on any button press.
 */
package com.pelvemex.mba.tsoperator.activity.ui.more_option

import android.content.DialogInterface

internal object LanguageDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // No operation
    }
}
