/* One result of validate_coupon_code: code 200 = applied; else an OTP may go to mobile under key. */
package com.pelvemex.mba.tsoperator.pojo.validate_coupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("coupon_amount") @Expose var couponAmount: Any? = null
    @SerializedName("mobile") @Expose var mobile: String? = null
    @SerializedName("key") @Expose var key: String? = null
}
