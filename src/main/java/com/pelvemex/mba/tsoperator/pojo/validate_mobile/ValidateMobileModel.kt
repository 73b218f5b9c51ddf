/*
 * Top-level mobile validation response; Gson maps the nested JSON body object into Body, next to a
 * numeric code.
 */
package com.pelvemex.mba.tsoperator.pojo.validate_mobile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidateMobileModel() {
    @SerializedName("body")
    @Expose
    var body: Body? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Because success is a nullable Boolean, a missing key reads as null, not false.
     */
    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
