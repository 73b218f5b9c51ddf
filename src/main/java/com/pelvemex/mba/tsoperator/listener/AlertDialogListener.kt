/*
 * Callback pair a dialog invokes when its confirm or cancel button is pressed.
 */
package com.pelvemex.mba.tsoperator.listener

interface AlertDialogListener {
    fun okClick()
    fun cancelClick()
}
