/*
 * Carries a coupon record as four nullable strings bound by Gson to snake_case JSON keys;
 * couponPrice stays text, so any arithmetic needs explicit parsing.
 */
package com.pelvemex.mba.tsoperator.pojo.applied_coupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppliedCoupon {
    @SerializedName("coupon_code")
    @Expose
    var couponCode: String? = null

    @SerializedName("coupon_price")
    @Expose
    var couponPrice: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null
}
