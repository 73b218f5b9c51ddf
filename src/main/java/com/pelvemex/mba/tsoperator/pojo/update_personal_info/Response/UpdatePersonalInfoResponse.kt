/* Gson model of the update_personal_info reply. */
package com.pelvemex.mba.tsoperator.pojo.update_personal_info.Response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills only code and message and ignores any other key in the reply.
 */
class UpdatePersonalInfoResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
}
