/* Gson model of get_pincodes_state_info: code, message and the state/city found. */
package com.pelvemex.mba.tsoperator.pojo.pincodeDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PinCodeResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("result") @Expose var result: PinCodeDetailsResponse? = null
}
