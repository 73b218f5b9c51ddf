/*
 * Top-level response for reservation deals. Gson fills a code and message, an optional e-ticket
 * discount and privilege-card flag, and a list of per-reservation deal details.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealForReservation {
    @Expose
    @SerializedName("code")
    var code: Int? = null

    /**
     * The JSON key contains a space and a hyphen, so only this annotation links it to the
     * property.
     */
    @Expose
    @SerializedName("E-Ticket Discount")
    var eTicketDiscount: ETicketDiscount? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("Privilege Card")
    var privilegeCard: Boolean? = null

    /**
     * Each entry pairs a reservation id with the deals offered for it.
     */
    @Expose
    @SerializedName("res_id_details")
    var resIdDetails: List<ResIdDetail>? = null
}
