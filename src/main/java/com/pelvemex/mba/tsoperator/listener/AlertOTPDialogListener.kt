/*
 * Callbacks for an OTP dialog; login and close also receive the dialog itself, so the handler can
 * act on it.
 */
package com.pelvemex.mba.tsoperator.listener

import android.app.AlertDialog

interface AlertOTPDialogListener {
    fun onLoginClick(otp: String, builder: AlertDialog)
    fun onCloseClick(builder: AlertDialog)
    fun onResendClick()
}
