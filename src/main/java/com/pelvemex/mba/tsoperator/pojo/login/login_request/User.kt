/* User part of the login body. */
package com.pelvemex.mba.tsoperator.pojo.login.login_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Null fields are omitted from the serialized body, so an unset password is not sent as an empty
 * value.
 */
class User {
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("password") @Expose var password: String? = null
}
