/* Gson model of the login / confirm_login_with_otp / change_password replies; stored in preferences. */
package com.pelvemex.mba.tsoperator.pojo.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginModel {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("success") @Expose var success: Boolean? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("body") @Expose var body: Body? = null
}
