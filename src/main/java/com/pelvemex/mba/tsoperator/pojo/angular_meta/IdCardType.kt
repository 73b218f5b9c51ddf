/*
 * Gson model pairing a numeric identity card id with its type name; both are null when absent.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdCardType {
    @SerializedName("card_id")
    @Expose
    var cardId: Int? = null

    @SerializedName("card_type")
    @Expose
    var cardType: String? = null
}
