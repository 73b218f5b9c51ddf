/*
 * Lets code read and replace the countDownTimer of one EditPersonalDetails instance through a
 * Kotlin mutable property reference, with get and set casting the stored receiver back to that
 * class.
 */
package com.pelvemex.mba.tsoperator.activity

import android.os.CountDownTimer
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Bound property reference to EditPersonalDetails.countDownTimer.
internal class EditPersonalDetailsStartTimerClosure(details: EditPersonalDetails) : MutablePropertyReference0(details) {
    override fun get() = (receiver as EditPersonalDetails).countDownTimer
    /**
     * Null is accepted and clears the timer, while any non-CountDownTimer value throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as EditPersonalDetails).countDownTimer = value as CountDownTimer?
    }

    override fun getName() = "countDownTimer"

    override fun getSignature() = "getCountDownTimer()Landroid/os/CountDownTimer;"

    override fun getOwner(): KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(EditPersonalDetails::class.java)
}
