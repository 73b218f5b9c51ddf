/* Gson body of validate_otp: the OTP key and the typed OTP. */
package com.pelvemex.mba.tsoperator.pojo.forced_login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidateOTPRequest {
    @SerializedName("key") @Expose var key: String? = null
    @SerializedName("otp") @Expose var otp: String? = null
}
