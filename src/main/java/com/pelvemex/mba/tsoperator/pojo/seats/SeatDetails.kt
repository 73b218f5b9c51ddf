/*
 * Serializable holder that pairs passenger contacts with the outbound seats and, under
 * seats_return, the seats chosen for the return leg.
 */
package com.pelvemex.mba.tsoperator.pojo.seats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SeatDetails : Serializable {

    @SerializedName("contact_detail")
    @Expose
    var contacts: Contacts? = null

    @SerializedName("seats")
    @Expose
    var seats: MutableList<Seats>? = null

    @SerializedName("seats_return")
    @Expose
    var seatsReturn: MutableList<Seats>? = null

}
