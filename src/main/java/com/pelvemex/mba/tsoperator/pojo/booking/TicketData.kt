/* One label/value row of a ticket summary list (TicketDetailAdapter). */
package com.pelvemex.mba.tsoperator.pojo.booking

class TicketData {
    var name: String? = null
    var value: String? = null
}
