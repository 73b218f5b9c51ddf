/*
 * Reads a single valid flag; a missing key leaves it false.
 */
package com.pelvemex.mba.tsoperator.pojo.forced_login

import com.google.gson.annotations.SerializedName

class ValidateOTPResponse {
    @SerializedName("valid")
    var valid:Boolean=false
}
