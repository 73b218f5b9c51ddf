/* Gson model of virtual_pay_completed: whether the ticket of a virtual-bank payment is confirmed. */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketDetailsVirtualPayModel {
    @SerializedName("do_print_tickets") @Expose var doPrintTickets: Boolean? = null
    @SerializedName("ticket_number") @Expose var ticketNumber: String? = null
    @SerializedName("ticket_email") @Expose var ticketEmail: String? = null
}
