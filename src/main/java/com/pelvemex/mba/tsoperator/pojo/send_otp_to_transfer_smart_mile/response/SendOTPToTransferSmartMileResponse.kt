/* Reply of send_otp_to_transfer_smart_mile: its code and message, and the key the transfer call hands back. */
package com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendOTPToTransferSmartMileResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("secret_key") @Expose var secretKey: String? = null
}
