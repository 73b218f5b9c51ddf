/*
 * Gson fills this pair from the JSON reply; either field stays null when absent.
 */
package com.pelvemex.mba.tsoperator.pojo.verify_otp_and_transfer_points.response

import com.google.gson.annotations.SerializedName

data class VerifyOTPAndTransferPointsResponse(
    @SerializedName("code")
    var code: Int?,
    @SerializedName("message")
    var message: String?
)
