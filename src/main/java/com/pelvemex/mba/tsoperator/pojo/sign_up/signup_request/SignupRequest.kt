/* Gson body of signup: {user:{...}}. */
package com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignupRequest {
    /**
     * When user is null, a default Gson leaves the key out and sends an empty object.
     */
    @SerializedName("user") @Expose var user: User? = null
}
