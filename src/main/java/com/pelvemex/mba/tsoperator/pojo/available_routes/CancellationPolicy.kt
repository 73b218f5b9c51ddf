/*
 * Describes one cancellation rule read by Gson; Result holds a list of these, and any key missing
 * from the JSON leaves its property null.
 */
package com.pelvemex.mba.tsoperator.pojo.available_routes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CancellationPolicy : Serializable {
    @SerializedName("cancellation_percentage")
    @Expose
    var cancellationPercentage: Int? = null

    @SerializedName("cancellation_type")
    @Expose
    var cancellationType: Int? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Both time limits arrive as raw strings, with no format check here.
     */
    @SerializedName("time_limit_from")
    @Expose
    var timeLimitFrom: String? = null

    @SerializedName("time_limit_to")
    @Expose
    var timeLimitTo: String? = null
}
