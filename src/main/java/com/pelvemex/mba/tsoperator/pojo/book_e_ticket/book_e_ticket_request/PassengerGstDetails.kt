/*
 * Holds a passenger's GST identifier and registered name as optional strings under snake_case JSON
 * keys.
 */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PassengerGstDetails {
    @Expose
    @SerializedName("gst_id")
    var gstId: String? = null

    @Expose
    @SerializedName("registration_name")
    var registrationName: String? = null
}
