/* Gson body of reset_password_with_mobile_number. */
package com.pelvemex.mba.tsoperator.pojo.reset_password.reset_password_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The OTP key, the new OTP and both passwords travel together; action, controller and format are
 * plain fields the caller sets, and any left null are omitted from the JSON.
 */
class ResetPasswordRequest {
    @SerializedName("key") @Expose var key: String? = null
    @SerializedName("new_otp") @Expose var newOtp: String? = null
    @SerializedName("new_password") @Expose var newPassword: String? = null
    /**
     * newPassword and confirmPassword are separate values; nothing in this class checks that they
     * match.
     */
    @SerializedName("confirm_password") @Expose var confirmPassword: String? = null
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null
    @SerializedName("action") @Expose var action: String? = null
    @SerializedName("controller") @Expose var controller: String? = null
    @SerializedName("format") @Expose var format: String? = null
}
