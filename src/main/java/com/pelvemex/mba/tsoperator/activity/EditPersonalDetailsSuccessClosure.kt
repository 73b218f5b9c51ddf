/*
 * Exposes the verifyOTPDialogBuilder of one EditPersonalDetails instance as a Kotlin mutable
 * property reference, so holders of this object can read or swap that AlertDialog through get and
 * set.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Bound property reference to EditPersonalDetails.verifyOTPDialogBuilder.
internal class EditPersonalDetailsSuccessClosure(details: EditPersonalDetails) :
    MutablePropertyReference0(details) {
    override fun get() = (receiver as EditPersonalDetails).verifyOTPDialogBuilder

    /**
     * Null clears the dialog, while a value that is not an AlertDialog throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as EditPersonalDetails).verifyOTPDialogBuilder = value as AlertDialog?
    }

    override fun getName() = "verifyOTPDialogBuilder"

    /**
     * The getter name plus its JVM descriptor, which ties this reference to the accessor returning
     * AlertDialog.
     */
    override fun getSignature() =
        "getVerifyOTPDialogBuilder()Landroid/app/AlertDialog;"

    override fun getOwner(): KDeclarationContainer =
        kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(EditPersonalDetails::class.java)
}
