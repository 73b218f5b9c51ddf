/* Pincode, state and city; read from get_pincodes_state_info and sent as a booking gst_info. */
package com.pelvemex.mba.tsoperator.pojo.pincodeDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PinCodeDetailsResponse {
    @SerializedName("pin_code") @Expose var pinCode: String? = null
    @SerializedName("state") @Expose var state: String? = null
    @SerializedName("city") @Expose var city: String? = null
}
