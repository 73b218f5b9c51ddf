/*
 * The subclass keeps TicketDetailsModel as the generic type Gson resolves at runtime.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.google.gson.reflect.TypeToken

class TicketDetailsTypeToken2 : TypeToken<TicketDetailsModel>()
