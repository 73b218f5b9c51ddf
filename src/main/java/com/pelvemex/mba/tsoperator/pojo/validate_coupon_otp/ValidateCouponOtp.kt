/*
 * Gson target for a coupon OTP response: a numeric code, a coupon amount as a Double and a
 * message; absent keys stay null.
 */
package com.pelvemex.mba.tsoperator.pojo.validate_coupon_otp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidateCouponOtp {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("coupon_amount")
    @Expose
    var couponAmount: Double? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
