/* Tag of a seat view on the coach layout: its status code and fare. */
package com.pelvemex.mba.tsoperator.pojo.booking

class SeatStatusData {
    var status: Int? = null
    var value: String? = null
}
