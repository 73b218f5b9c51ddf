/*
 * Carries one optional privilege card number, written to JSON as "card_number" through Gson
 * annotations.
 */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrivilegeCardDetails {
    @Expose
    @SerializedName("card_number")
    var cardNumber: String? = null
}
