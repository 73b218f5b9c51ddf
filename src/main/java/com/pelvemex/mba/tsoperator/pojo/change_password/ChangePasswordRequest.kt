/* Gson body of change_password: {user:{...}}. */
package com.pelvemex.mba.tsoperator.pojo.change_password

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Serializes as a single "user" key; with user left null the body is just {}.
 */
class ChangePasswordRequest {
    @SerializedName("user") @Expose var user: User? = null
}
