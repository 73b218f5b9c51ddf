/* Grid column of the driver cell on the coach layout. */
package com.pelvemex.mba.tsoperator.pojo.service_details

class DriverPosition {
    var col: Int? = null
}
