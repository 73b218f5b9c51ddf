/*
 * Carries the deal type and discount amount for an e-ticket discount, parsed by Gson.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ETicketDiscount {
    @Expose
    @SerializedName("deal_type")
    var dealType: String? = null

    @Expose
    @SerializedName("discount")
    var discount: Double? = null
}
