/*
 * Property reference to PhoneBookingActivity.paymentOptionList built by hand: get and set read and
 * write the field on the activity passed as the receiver, while name, owner and the JVM getter
 * signature describe the property to Kotlin reflection.
 */
package com.pelvemex.mba.tsoperator.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PhoneBookingPaymentOptionListReference(activity: PhoneBookingActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any {
        return (this.receiver as PhoneBookingActivity).paymentOptionList
    }

    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (this.receiver as PhoneBookingActivity).paymentOptionList = value as List<Nothing>
    }

    override val name: String get() = "paymentOptionList"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(PhoneBookingActivity::class.java)
    override fun getSignature(): String = "getPaymentOptionList()Ljava/util/List;"
}
