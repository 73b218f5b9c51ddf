/* A cash coupon applied at checkout (coupon_details of fare_break_up and round-trip booking). */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponDetails {
    @SerializedName("coupon_code") @Expose var couponCode: String? = null
    @SerializedName("email") @Expose var email: String? = null
}
