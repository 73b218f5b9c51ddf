package com.pelvemex.mba.tsoperator.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PhoneBookingActivityOnClickClosure(activity: PhoneBookingActivity) : MutablePropertyReference0(activity) {
    override operator fun get(): Any {
        return (this.receiver as PhoneBookingActivity).paymentOptionList
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun set(value: Any?) {
        (this.receiver as PhoneBookingActivity).paymentOptionList = value as List<Nothing>
    }

    override val name: String get() = "paymentOptionList"
    override val owner: KDeclarationContainer get() = Reflection.getOrCreateKotlinClass(PhoneBookingActivity::class.java)
    override val signature: String get() = "getPaymentOptionList()Ljava/util/List;"
}
