/* Gson model of the signup reply; its body has the same shape as the login body. */
package com.pelvemex.mba.tsoperator.pojo.sign_up

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvemex.mba.tsoperator.pojo.login.Body

class SignUpModel {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("success") @Expose var success: Boolean? = null
    @SerializedName("body") @Expose var body: Body? = null
}
