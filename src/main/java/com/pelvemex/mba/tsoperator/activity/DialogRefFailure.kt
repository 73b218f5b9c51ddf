/*
 * Ties a mutable property reference to one PaymentDetailsActivity so that get returns its dialog
 * and set stores a replacement.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefFailure(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * Null is stored as is, and a value that is not an AlertDialog throws ClassCastException.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
