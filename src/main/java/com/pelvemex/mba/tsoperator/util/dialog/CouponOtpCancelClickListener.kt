/*
 * Handles the coupon OTP dialog's cancel button: it closes the dialog and then reports the cancel
 * through the listener's left-button callback.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View

import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener

class CouponOtpCancelClickListener(
    private val builder: AlertDialog,
    private val dialogMultiButtonListener: DialogMultiButtonListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.cancel()
        dialogMultiButtonListener.onLeftButtonClick()
    }
}
