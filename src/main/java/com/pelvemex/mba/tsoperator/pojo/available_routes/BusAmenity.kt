/* Gson model of one bus amenity of a route: its name and icon URL. */
package com.pelvemex.mba.tsoperator.pojo.available_routes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BusAmenity {
    @SerializedName("amenities_name") @Expose var amenitiesName: String? = null
    @SerializedName("image_url") @Expose var imageUrl: String? = null
}
