/* Gson model of a city of cms_js_content (any city is both source and destination). */
package com.pelvemex.mba.tsoperator.pojo.destination_pair_single

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SingleDestinationPair {
    @SerializedName("id") @Expose var id: Any? = null
    @SerializedName("name") @Expose var name: String? = null
}
