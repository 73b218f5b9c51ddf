/* Gson model of a boarding point of a route: stage id, name and time. */
package com.pelvemex.mba.tsoperator.pojo.available_routes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoardingPointDetail {
    @SerializedName("id") @Expose var id: Any? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("time") @Expose var time: String? = null
}
