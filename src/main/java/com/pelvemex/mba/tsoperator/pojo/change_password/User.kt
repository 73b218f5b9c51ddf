/* User part of the change_password body. */
package com.pelvemex.mba.tsoperator.pojo.change_password

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Any field left null is dropped from the JSON under Gson's default settings; the confirmation is
 * sent as its own value and nothing here checks that it matches password.
 */
class User {
    @SerializedName("old_password") @Expose var oldPassword: String? = null
    @SerializedName("password") @Expose var password: String? = null
    @SerializedName("password_confirmation") @Expose var passwordConfirmation: String? = null
}
