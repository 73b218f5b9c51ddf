/*
 * Request body holding an id, an OTP, a secret key and a transfer mobile number; @field: places
 * each JSON key on the backing field, where Gson reads it.
 */
package com.pelvemex.mba.tsoperator.pojo.verify_otp_and_transfer_points.request

import com.google.gson.annotations.SerializedName

data class VerifyOtpAndTransferPointsRequest(

    @field:SerializedName("id")
    var id: Int?,

    @field:SerializedName("otp")
    var otp: String?,

    @field:SerializedName("secret_key")
    var secretKey: String?,

    @field:SerializedName("transfer_mobile_number")
    var transferMobileNumber: String?
)
