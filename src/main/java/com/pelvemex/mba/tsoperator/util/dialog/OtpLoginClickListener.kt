/*
 * On click, reads the OTP typed in the dialog's etOtp field and passes it, with the dialog, to the
 * listener's login callback.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.google.android.material.textfield.TextInputEditText

internal class OtpLoginClickListener(
    private val dialogLayout: View,
    private val alertOTPDialogListener: AlertOTPDialogListener,
    private val builder: AlertDialog
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // The text is read at click time, and an empty field gives an empty string.
        val otp = dialogLayout.findViewById<TextInputEditText>(R.id.etOtp).text.toString()
        alertOTPDialogListener.onLoginClick(otp, builder)
    }
}
