/*
 * Callbacks for a dialog offering cancel, okay and signup buttons, one method per button.
 */
package com.pelvemex.mba.tsoperator.listener

interface DialogListListener {
    fun onCancelButtonClick()
    fun onOkayButtonClick()
    fun onSignupButtonClick()
}
