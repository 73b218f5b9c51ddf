/*
 * Gson request body carrying an OTP with an auth token, a key and a phone number; without @Expose
 * these fields are skipped by a Gson built to require it.
 */
package com.pelvemex.mba.tsoperator.pojo.verify_otp.Request

import com.google.gson.annotations.SerializedName

class VerifyOTPRequest {
    @SerializedName("auth_token")
    var authToken: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("otp")
    var otp: String? = null

    @SerializedName("phone_no")
    var phoneNo: String? = null
}
