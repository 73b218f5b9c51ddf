/*
 * Bound to one PaymentDetailsActivity, this reference's get returns the current dialog and its set
 * writes a new value to that field.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefOkClick3(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
    p,
    PaymentDetailsActivity::class.java,
    "dialog",
    "getDialog()Landroid/app/AlertDialog;",
    0
) {
    override val name: String
        get() = "dialog"
    override fun get() = (receiver as PaymentDetailsActivity).dialog

    /**
     * Null passes the nullable cast and clears the field, and other types throw
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
