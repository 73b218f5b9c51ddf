/* Gson model of a boarding (type 0) or dropping (type 1) stage of a service. */
package com.pelvemex.mba.tsoperator.pojo.service_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StageDetail {
    /**
     * Because id is Any?, a numeric id is read as a Double. For example, 12 becomes 12.0 when
     * turned into text, while a quoted id stays a String.
     */
    @SerializedName("id") @Expose var id: Any? = null
    @SerializedName("type") @Expose var type: Int? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("city") @Expose var city: String? = null
    @SerializedName("city_id") @Expose var cityId: Any? = null
    @SerializedName("time") @Expose var time: String? = null
    @SerializedName("address") @Expose var address: String? = null
    /**
     * On reading, Gson accepts either key, and if both are present the later one wins. On writing,
     * only "landmark" is used.
     */
    @SerializedName(value = "landmark", alternate = ["land_mark"]) @Expose var landmark: String? = null
    @SerializedName("latitude") @Expose var latitude: String? = null
    @SerializedName("longitude") @Expose var longitude: String? = null
    @SerializedName("travel_date") @Expose var travelDate: String? = null
    @SerializedName("is_next_day") @Expose var isNextDay: String? = null
}
