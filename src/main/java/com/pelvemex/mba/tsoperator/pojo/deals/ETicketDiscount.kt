/*
 * Gson target for the E-Ticket Discount object inside DealsModel: a deal type string and a
 * nullable discount.
 */
package com.pelvemex.mba.tsoperator.pojo.deals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ETicketDiscount {

    @SerializedName("deal_type")
    @Expose
    var dealType: String? = null

    @SerializedName("discount")
    @Expose
    var discount: Double? = null
}
