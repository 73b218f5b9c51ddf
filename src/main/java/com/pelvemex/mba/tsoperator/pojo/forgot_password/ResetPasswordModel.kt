/* Gson model of the reset_password_with_mobile_number reply. */
package com.pelvemex.mba.tsoperator.pojo.forgot_password

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * code is a String, so success checks compare text; body is a plain String, so a JSON object in
 * "body" makes Gson throw instead of filling it.
 */
class ResetPasswordModel {
    @SerializedName("code") @Expose var code: String? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("body") @Expose var body: String? = null
}
