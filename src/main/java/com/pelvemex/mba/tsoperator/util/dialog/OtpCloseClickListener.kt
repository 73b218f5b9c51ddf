/*
 * Forwards a close click in the OTP dialog to the listener, handing over the dialog so the
 * listener can dismiss it.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener

internal class OtpCloseClickListener(
    private val alertOTPDialogListener: AlertOTPDialogListener,
    private val builder: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        alertOTPDialogListener.onCloseClick(builder)
    }
}
