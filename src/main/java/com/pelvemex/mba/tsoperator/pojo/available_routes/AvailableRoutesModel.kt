/* Gson envelope of available_routes: a code (200 = services found) and the route list. */
package com.pelvemex.mba.tsoperator.pojo.available_routes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AvailableRoutesModel {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("result") @Expose var result: MutableList<Result>? = null
}
