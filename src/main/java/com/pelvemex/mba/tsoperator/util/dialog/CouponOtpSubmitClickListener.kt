/*
 * Handles the coupon OTP dialog's submit button. It passes the code typed into etOtp to the
 * listener's right-button callback, together with the dialog and three empty strings.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.google.android.material.textfield.TextInputEditText

class CouponOtpSubmitClickListener(
    private val dialogLayout: View,
    private val dialogMultiButtonListener: DialogMultiButtonListener,
    private val builder: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val otp = dialogLayout.findViewById<TextInputEditText>(R.id.etOtp).text.toString()
        // The dialog is not cancelled here. The listener receives the open dialog, so a rejected
        // code can leave it on screen for another try.
        dialogMultiButtonListener.onRightButtonClick(otp, builder, "", "", "")
    }
}
