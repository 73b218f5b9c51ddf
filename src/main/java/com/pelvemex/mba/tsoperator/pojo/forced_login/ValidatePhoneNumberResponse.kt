/*
 * Body holding otp_key and message; absent keys leave empty strings, not null.
 */
package com.pelvemex.mba.tsoperator.pojo.forced_login

import com.google.gson.annotations.SerializedName

class ValidatePhoneNumberResponse {
    @SerializedName("otp_key")
    var otpKey:String=""

    @SerializedName("message")
    var message:String=""
}
