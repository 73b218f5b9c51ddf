/* User part of the forgot_password body. */
package com.pelvemex.mba.tsoperator.pojo.forgot_password.forgot_password_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Setting just one of email or mobileNumber sends only that key, since Gson drops null fields by
 * default.
 */
class User {
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null
}
