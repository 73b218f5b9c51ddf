/*
 * Holds a smart-miles discount amount, stored as a string rather than a number, under
 * "discount_amount".
 */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmartMilesDetails {
    @Expose
    @SerializedName("discount_amount")
    var discountAmount: String? = null
}
