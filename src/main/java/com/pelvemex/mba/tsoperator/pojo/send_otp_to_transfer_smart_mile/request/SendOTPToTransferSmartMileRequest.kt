/*
 * Immutable Gson request body carrying an id and the mobile number that receives the transferred
 * smart miles.
 */
package com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.request

import com.google.gson.annotations.SerializedName

data class SendOTPToTransferSmartMileRequest(
    @SerializedName("id")
    val id: Int,
    @SerializedName("transfer_mobile_number")
    val transferMobileNumber: String,
)
