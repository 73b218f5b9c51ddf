/*
 * Lets code read and replace the dialog of the PaymentDetailsActivity given at construction,
 * through Kotlin's mutable property reference contract.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefOkClick5(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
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
     * The cast accepts null but throws ClassCastException for anything other than an AlertDialog.
     */
    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
