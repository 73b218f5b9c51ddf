/*
 * Wraps a PaymentDetailsActivity so its dialog field can be read or replaced through a mutable
 * property reference bound to that instance.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefCancelClick2(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * The cast lets null through but throws ClassCastException on any other non-AlertDialog value.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
