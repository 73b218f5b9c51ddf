/* Gson model of the forgot_password / login_with_otp replies (code compared as "200"). */
package com.pelvemex.mba.tsoperator.pojo.forgot_password

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPasswordModel {
    @SerializedName("code") @Expose var code: String? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("body") @Expose var body: Body? = null
}
