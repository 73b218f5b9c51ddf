/*
 * Exposes one PaymentDetailsActivity's dialog field as a mutable property reference, so get and
 * set read and write that instance directly.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefCancelClick1(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * Null clears the field, and any non-AlertDialog value throws ClassCastException.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
