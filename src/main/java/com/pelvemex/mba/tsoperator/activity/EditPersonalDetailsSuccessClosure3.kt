/*
 * Exposes the sendOTPDialogBuilder of one EditPersonalDetails instance as a Kotlin mutable
 * property reference, letting holders read or replace that AlertDialog, with each call casting the
 * stored receiver back to EditPersonalDetails.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Bound property reference to EditPersonalDetails.sendOTPDialogBuilder.
internal class EditPersonalDetailsSuccessClosure3(details: EditPersonalDetails) :
    MutablePropertyReference0(details) {
    override fun get() = (receiver as EditPersonalDetails).sendOTPDialogBuilder

    /**
     * Null clears the dialog, while a value that is not an AlertDialog throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as EditPersonalDetails).sendOTPDialogBuilder = value as AlertDialog?
    }

    override fun getName() = "sendOTPDialogBuilder"

    /**
     * The getter name plus its JVM descriptor, which ties this reference to the accessor returning
     * AlertDialog.
     */
    override fun getSignature() =
        "getSendOTPDialogBuilder()Landroid/app/AlertDialog;"

    override fun getOwner(): KDeclarationContainer =
        kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(EditPersonalDetails::class.java)
}
