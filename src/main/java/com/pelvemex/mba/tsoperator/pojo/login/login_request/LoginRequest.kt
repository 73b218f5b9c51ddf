/* Gson body of login: {user:{email,password}}. */
package com.pelvemex.mba.tsoperator.pojo.login.login_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Wraps the credentials under a "user" key; with user left null the body is just {}.
 */
class LoginRequest {
    @SerializedName("user") @Expose var user: User? = null
}
