/* Gson model of a drop-off point of a route: stage id, name and time. */
package com.pelvemex.mba.tsoperator.pojo.available_routes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DropOffDetail {
    @SerializedName("id") @Expose var id: Any? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("time") @Expose var time: String? = null
}
