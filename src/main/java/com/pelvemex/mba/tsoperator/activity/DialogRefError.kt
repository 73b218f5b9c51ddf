/*
 * Lets callers read or reassign one PaymentDetailsActivity's dialog through a mutable property
 * reference bound to that activity at construction.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefError(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * The nullable cast admits null, while any other non-AlertDialog argument throws
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
