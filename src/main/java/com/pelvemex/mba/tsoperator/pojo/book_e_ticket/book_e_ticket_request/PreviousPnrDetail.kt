/*
 * Wraps one optional PNR number, serialized under the "pnr_number" JSON key.
 */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreviousPnrDetail {
    @Expose
    @SerializedName("pnr_number")
    var pnrNumber: String? = null
}
