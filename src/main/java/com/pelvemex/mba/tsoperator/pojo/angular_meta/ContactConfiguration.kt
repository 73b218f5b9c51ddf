/*
 * Gson model of contact settings: a query string, a shift count and per-shift ShiftConfiguration
 * entries. numberOfShifts is read independently of the list, so its size can differ.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.SerializedName

class ContactConfiguration {
    @SerializedName("query")
    var query: String? = null
    @SerializedName("number_of_shifts")
    var numberOfShifts: Int? = null
    @SerializedName("shift_configuration")
    var shiftConfiguration: List<ShiftConfiguration>? = null

}
