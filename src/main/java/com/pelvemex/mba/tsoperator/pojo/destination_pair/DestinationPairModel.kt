/*
 * Gson target for a response pairing a numeric code with a list of origin and destination Result
 * entries.
 */
package com.pelvemex.mba.tsoperator.pojo.destination_pair

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DestinationPairModel {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: List<Result>? = null
}
