/*
 * Cancels the payment error alert dialog it holds whenever the clicked view is tapped.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.view.View

internal class PhoneBookingPaymentErrorCancelListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()

    }

}
