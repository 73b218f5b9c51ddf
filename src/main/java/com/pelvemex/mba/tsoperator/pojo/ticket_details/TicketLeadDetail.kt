/* Type of the ticket_lead_detail object of a journey; no field of it is read. */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import java.io.Serializable

class TicketLeadDetail : Serializable
