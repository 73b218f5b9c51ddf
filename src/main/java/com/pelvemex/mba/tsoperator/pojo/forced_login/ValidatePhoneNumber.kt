/*
 * Request body sending the phone number under the mobile_number key.
 */
package com.pelvemex.mba.tsoperator.pojo.forced_login

import com.google.gson.annotations.SerializedName

class ValidatePhoneNumber {
    @SerializedName("mobile_number")
    var phoneNumber: String? = ""
}
