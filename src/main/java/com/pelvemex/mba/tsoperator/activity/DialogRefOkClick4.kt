/*
 * Provides mutable property reference access to a single PaymentDetailsActivity's dialog, with get
 * and set both acting on that stored instance.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefOkClick4(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * Null clears the dialog, and a non-AlertDialog argument throws ClassCastException from the
     * cast.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
