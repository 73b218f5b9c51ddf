/*
 * Binds a mutable property reference to one PaymentDetailsActivity, so get returns its current
 * dialog and set assigns a new one.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to PaymentDetailsActivity.dialog
internal class DialogRefCancelClick3(p : PaymentDetailsActivity) : MutablePropertyReference0Impl(
    p,
    PaymentDetailsActivity::class.java,
    "dialog",
    "getDialog()Landroid/app/AlertDialog;",
    0
) {
    /**
     * Matches the property name handed to the superclass constructor, keeping both reports
     * identical.
     */
    override val name: String
    get() = "dialog"                                
    override fun get() = (receiver as PaymentDetailsActivity).dialog

    override fun set(value: Any?) { (receiver as PaymentDetailsActivity).dialog = value as AlertDialog }
}
