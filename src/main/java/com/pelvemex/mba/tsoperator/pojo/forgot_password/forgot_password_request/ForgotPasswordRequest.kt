/* Gson body of forgot_password: {user:{email}} or {user:{mobile_number}}. */
package com.pelvemex.mba.tsoperator.pojo.forgot_password.forgot_password_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPasswordRequest {
    @SerializedName("user") @Expose var user: User? = null
}
