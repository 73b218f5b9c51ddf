/*
 * Subclassing TypeToken keeps TicketDetailsModel as the runtime type that Gson reads.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.google.gson.reflect.TypeToken

class TicketDetailsTypeToken1 : TypeToken<TicketDetailsModel>()
