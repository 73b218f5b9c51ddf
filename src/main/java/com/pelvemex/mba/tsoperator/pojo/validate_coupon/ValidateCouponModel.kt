/* Gson model of validate_coupon_code: outer code/message and the per-coupon results. */
package com.pelvemex.mba.tsoperator.pojo.validate_coupon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidateCouponModel {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("result") @Expose var result: List<Result>? = null
}
