/* User part of the signup body. */
package com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable Strings, dob and gender included. A default Gson omits null fields, so
 * unset ones are absent from the body rather than sent as null.
 */
class User {
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("password") @Expose var password: String? = null
    /**
     * Sent alongside password. This class does not check that the two match.
     */
    @SerializedName("password_confirmation") @Expose var passwordConfirmation: String? = null
    @SerializedName("first_name") @Expose var firstName: String? = null
    @SerializedName("last_name") @Expose var lastName: String? = null
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null
    @SerializedName("dob") @Expose var dob: String? = null
    @SerializedName("gender") @Expose var gender: String? = null
    @SerializedName("otp") @Expose var otp: String? = null
    @SerializedName("otp_key") @Expose var otpKey: String? = null
}
