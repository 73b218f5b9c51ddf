package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface

internal object AddMoneyDialogOkListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Nothing to do; the button only closes the dialog.
    }
}
