/*
 * Top-level login-with-OTP reply, which Gson fills with body as the user record, code as text and
 * success as its own object.
 */
package com.pelvemex.mba.tsoperator.pojo.login_with_otp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginWithOtp {
    @SerializedName("body")
    @Expose
    var body: Body? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("success")
    @Expose
    var success: Success? = null
}
