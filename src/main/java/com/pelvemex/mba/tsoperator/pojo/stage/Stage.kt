/* A chosen boarding or dropping stage; passed in Serializable bundle lists. */
package com.pelvemex.mba.tsoperator.pojo.stage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable so it can travel in bundle lists. Every field is a String, so serialization stays
 * valid. Unlike StageDetail, the id is a String and only "land_mark" is read for the landmark.
 */
class Stage : Serializable {
    @SerializedName("id") @Expose var id: String? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("land_mark") @Expose var landMark: String? = null
    @SerializedName("time") @Expose var time: String? = null
    @SerializedName("latitude") @Expose var latitude: String? = null
    @SerializedName("longitude") @Expose var longitude: String? = null
    @SerializedName("travel_date") @Expose var travelDate: String? = null
    @SerializedName("is_next_day") @Expose var isNextDay: String? = null
}
