/*
 * Response envelope with a numeric code, a success flag and a ValidatePhoneNumberResponse body;
 * each stays null when its key is absent.
 */
package com.pelvemex.mba.tsoperator.pojo.forced_login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidatePhoneNumberModel {
    @SerializedName("body")
    @Expose
    var body: ValidatePhoneNumberResponse? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
