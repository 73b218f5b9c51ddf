/*
 * Gson request body pairing an auth token with a phone number under snake_case keys.
 */
package com.pelvemex.mba.tsoperator.pojo.update_phone_no.Request

import com.google.gson.annotations.SerializedName

class UpdatePhoneNoRequest {
    @SerializedName("auth_token")
    var authToken: String? = null

    @SerializedName("phone_no")
    var phoneNo: String? = null
}
