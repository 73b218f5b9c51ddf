/* Gson model of the verify_otp reply. */
package com.pelvemex.mba.tsoperator.pojo.verify_otp.Response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable, so code is null when the reply lacks it. Compare it with == rather
 * than unboxing it.
 */
class VerifyOTPResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
}
