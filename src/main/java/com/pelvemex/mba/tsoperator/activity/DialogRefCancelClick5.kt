/*
 * Gives property-reference access to a single PaymentDetailsActivity's dialog, so get reads the
 * live field and set overwrites it.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefCancelClick5(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * Null is accepted and clears the dialog, and other non-AlertDialog values throw
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
