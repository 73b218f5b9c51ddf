/* Body of ForgotPasswordModel: the OTP key and a message. */
package com.pelvemex.mba.tsoperator.pojo.forgot_password

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Body {
    @SerializedName("key") @Expose var key: String? = null
    @SerializedName("message") @Expose var message: String? = null
}
