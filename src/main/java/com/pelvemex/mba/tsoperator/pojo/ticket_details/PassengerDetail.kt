/*
 * Holds one passenger's row from the ticket details JSON, filled by Gson through the
 * @SerializedName keys. The @Expose marks only matter when the Gson instance skips unmarked
 * fields. Absent keys leave each field at null, or at false for isCancelled.
 */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PassengerDetail: Serializable {
    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("passenger_category")
    @Expose
    var passengerCategory: String? = null

    /**
     * Fare-like fields are typed Any?, so with Gson's default settings a JSON number arrives as
     * Double and a quoted value as String. Callers must check the runtime type before doing
     * arithmetic.
     */
    @SerializedName("net_fare")
    @Expose
    var netFare: Any? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("adult_fare")
    @Expose
    var adultFare: Any? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("seat_number")
    @Expose
    var seatNumber: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("ticket_status")
    @Expose
    var ticketStatus: String? = null

    @SerializedName("refund_amount")
    @Expose
    var refundAmount: Any? = null

    /**
     * The key is matched exactly as isCancelled, unlike the snake_case keys around it.
     */
    @SerializedName("isCancelled")
    @Expose
    var isCancelled: Boolean = false

    @SerializedName("boarding_status")
    @Expose
    var boardingStatus: String? = null

    @SerializedName("boarding_at")
    @Expose
    var boardingAt: Int? = null

    @SerializedName("cancel_percent")
    @Expose
    var cancelPercent: Any? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("cancelled_fare")
    @Expose
    var cancelledFare: Any? = null

}
