/* Gson model of the update_phone_no reply: the OTP and the key to verify it with. */
package com.pelvemex.mba.tsoperator.pojo.update_phone_no.Response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatePhoneNoResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("otp") @Expose var otp: String? = null
    @SerializedName("key") @Expose var key: String? = null
}
