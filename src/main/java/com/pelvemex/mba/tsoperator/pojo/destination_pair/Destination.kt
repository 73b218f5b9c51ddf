/* Gson model of a destination city of destination_pairs (id may arrive as a number). */
package com.pelvemex.mba.tsoperator.pojo.destination_pair

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Destination {
    @SerializedName("id") @Expose var id: Any? = null
    @SerializedName("name") @Expose var name: String? = null
}
