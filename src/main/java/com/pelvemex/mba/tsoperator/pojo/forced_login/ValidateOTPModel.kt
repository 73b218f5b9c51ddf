/*
 * Envelope for a server reply: numeric code, success flag and a body holding otp_key and message.
 */
package com.pelvemex.mba.tsoperator.pojo.forced_login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidateOTPModel {
    @SerializedName("body")
    @Expose
    var body: ValidatePhoneNumberResponse? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
