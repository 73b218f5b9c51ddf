/* Gson model of a city (id and name); the spinner shows the name. */
package com.pelvemex.mba.tsoperator.pojo.city_list

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class City {
    @SerializedName("id") @Expose var id: String? = null
    @SerializedName("name") @Expose var name: String? = null

    override fun toString(): String = name ?: ""
}
