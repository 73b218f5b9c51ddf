/* Gson model of city_list: code, message and the cities of a state. */
package com.pelvemex.mba.tsoperator.pojo.city_list

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CityListResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("city") @Expose var city: List<City>? = null
}
