/*
 * Gson target for the existing travellers response: saved travellers as TravellersList entries,
 * and countries, each an inner list of strings.
 */
package com.pelvemex.mba.tsoperator.pojo.existing_travellers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTravellers {

    @SerializedName("countries")
    @Expose
    var countries: List<List<String>>? = null

    @SerializedName("travellers_list")
    @Expose
    var travellersList: MutableList<TravellersList>? = null
}
