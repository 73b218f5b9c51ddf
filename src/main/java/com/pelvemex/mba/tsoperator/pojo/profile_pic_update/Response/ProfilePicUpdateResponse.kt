/* Gson model of the profile_pic_update reply. */
package com.pelvemex.mba.tsoperator.pojo.profile_pic_update.Response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A reply without these keys leaves both null, so a null code must be handled apart from a failure
 * code.
 */
class ProfilePicUpdateResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
}
