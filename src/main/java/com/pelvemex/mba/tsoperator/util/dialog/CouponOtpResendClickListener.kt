/*
 * Handles the coupon OTP dialog's resend button. It calls the listener's centre-button callback
 * with three empty strings and leaves the dialog open.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.view.View

import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener

class CouponOtpResendClickListener(
    private val dialogMultiButtonListener: DialogMultiButtonListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialogMultiButtonListener.onCenterButtonClick("", "", "")
    }
}
