/* Gson model of an id/name pair: a feedback department, also used as an id-card list item. */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedbackType {
    @SerializedName("id") @Expose var id: Int? = null
    @SerializedName("name") @Expose var name: String? = null
}
