/*
 * One DestinationPairModel result entry holding a Destination and an Origin, each null when its
 * key is missing.
 */
package com.pelvemex.mba.tsoperator.pojo.destination_pair

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result {

    @SerializedName("destination")
    @Expose
    var destination: Destination? = null

    @SerializedName("origin")
    @Expose
    var origin: Origin? = null
}
