/* Gson model of a ticket (ticket_details, open_e_ticket, booking replies); passed as a Serializable extra. */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Passed as a Serializable extra, so BoardingDetails, DropOffDetails, PassengerDetail, Onward and
 * Return must also be Serializable, or writing the extra fails at runtime. Gson sets fields by
 * reflection, so the val ticketNumber is filled too.
 */
class TicketDetailsModel : Serializable {
    /* a val, so `ticketNumber != null && ticketNumber.isNotEmpty()` smart-casts (PrePostponeTicketActivity) */
    @SerializedName("ticket_number") @Expose val ticketNumber: String? = null
    @SerializedName("pnr_number") @Expose var pnrNumber: String? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("ticket_status") @Expose var ticketStatus: String? = null
    @SerializedName("travel_date") @Expose var travelDate: String? = null
    @SerializedName("arr_date") @Expose var arrDate: String? = null
    @SerializedName("arr_time") @Expose var arrTime: String? = null
    @SerializedName("origin") @Expose var origin: String? = null
    @SerializedName("origin_id") @Expose var originId: Any? = null
    @SerializedName("destination") @Expose var destination: String? = null
    @SerializedName("reservation_id") @Expose var reservationId: Any? = null
    @SerializedName("service_number") @Expose var serviceNumber: String? = null
    @SerializedName("bus_type") @Expose var busType: String? = null
    /**
     * Both seat_numbers and seat_number are mapped because this model reads several replies.
     * Either one may be null, depending on the reply.
     */
    @SerializedName("seat_numbers") @Expose var seatNumbers: String? = null
    @SerializedName("seat_number") @Expose var seatNumber: String? = null
    /**
     * The count and amount fields down to cancelledFare are Any?. A JSON number arrives as a
     * Double (450 reads back as 450.0), and quoted text arrives as a String. They need converting
     * before any arithmetic or display.
     */
    @SerializedName("no_of_seats") @Expose var noOfSeats: Any? = null
    @SerializedName("total_fare") @Expose var totalFare: Any? = null
    @SerializedName("ticket_fare") @Expose var ticketFare: Any? = null
    @SerializedName("net_amount") @Expose var netAmount: Any? = null
    @SerializedName("refund_amount") @Expose var refundAmount: Any? = null
    @SerializedName("cancelled_fare") @Expose var cancelledFare: Any? = null
    /**
     * Unlike the other amounts, this one is a plain String, so it is shown as sent.
     */
    @SerializedName("service_tax_amount") @Expose var serviceTaxAmount: String? = null
    @SerializedName("wallet_booking") @Expose var walletBooking: Boolean? = null
    @SerializedName("is_coupon_used") @Expose var isCouponUsed: Boolean? = null
    @SerializedName("is_e_phone_booking") @Expose var isEPhoneBooking: Boolean? = null
    @SerializedName("boarding_details") @Expose var boardingDetails: BoardingDetails? = null
    @SerializedName("drop_off_details") @Expose var dropOffDetails: DropOffDetails? = null
    @SerializedName("passenger_details") @Expose var passengerDetails: List<PassengerDetail>? = null
    /**
     * Each journey is a nested object of its own. Either may be null when the reply has no such
     * key.
     */
    @SerializedName("onward_journey") @Expose var onwardJourney: Onward? = null
    @SerializedName("return_journey") @Expose var returnJourney: Return? = null
}
