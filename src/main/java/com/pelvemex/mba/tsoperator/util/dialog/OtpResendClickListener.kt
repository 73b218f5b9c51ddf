/*
 * Forwards a resend click to the OTP listener, passing no dialog or input, only the event.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.view.View
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener

internal class OtpResendClickListener(private val alertOTPDialogListener: AlertOTPDialogListener) :
    View.OnClickListener {

    override fun onClick(v: View) {
        alertOTPDialogListener.onResendClick()
    }
}
