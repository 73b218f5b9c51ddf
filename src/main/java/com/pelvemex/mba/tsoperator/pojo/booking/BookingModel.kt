/*
 * Wraps a booking response as a Body payload, a numeric code and a success flag, each left null
 * when absent from the JSON.
 */
package com.pelvemex.mba.tsoperator.pojo.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingModel {

    @Expose
    @SerializedName("body")
    var body: Body? = null

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("success")
    var success: Boolean? = null

}
