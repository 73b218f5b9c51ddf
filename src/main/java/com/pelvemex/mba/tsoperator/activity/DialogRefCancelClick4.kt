/*
 * Reads and writes the dialog field of the PaymentDetailsActivity it was built with, through
 * Kotlin's mutable property reference interface.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefCancelClick4(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * Passing null empties the field, and a value of another type fails the cast with
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
