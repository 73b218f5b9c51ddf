/*
 * Top-level payload of a ticket lookup as Gson reads it: a status code and message, plus trip,
 * fare, seat and booking flags, with passenger rows and nested detail objects hung off it. Nothing
 * here checks one field against another, so noOfSeats, seatNumbers and passengerDetails may
 * disagree, and callers must pick which to trust. Like its nested types it is Serializable, since
 * TicketDetailsModel nests it.
 */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvemex.mba.tsoperator.pojo.available_routes.CancellationPolicy
import java.io.Serializable

class Return : Serializable {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("ticket_status")
    @Expose
    var ticketStatus: String? = null

    @SerializedName("service_number")
    @Expose
    var serviceNumber: String? = null

    /**
     * Dates and times stay as the raw JSON strings, as do dateFormat and duration. Any parsing is
     * left to callers.
     */
    @SerializedName("travel_date")
    @Expose
    var travelDate: String? = null

    @SerializedName("dep_time")
    @Expose
    var depTime: String? = null

    @SerializedName("destination")
    @Expose
    var destination: String? = null

    @SerializedName("origin")
    @Expose
    var origin: String? = null

    /**
     * This field is Any?, so with default Gson settings a number comes back as Double and text as
     * String.
     */
    @SerializedName("total_fare")
    @Expose
    var totalFare: Any? = null

    @SerializedName("ticket_number")
    @Expose
    var ticketNumber: String? = null

    /**
     * Int? fields accept only whole JSON numbers. A value like 2.5 makes Gson's Int reading fail
     * the whole parse.
     */
    @SerializedName("no_of_seats")
    @Expose
    var noOfSeats: Int? = null

    @SerializedName("passenger_details")
    @Expose
    var passengerDetails: List<PassengerDetail>? = null

    @SerializedName("cancellation_policies")
    @Expose
    var cancellationPolicies: List<CancellationPolicy>? = null

    /**
     * Boolean? flags come back null, not false, when the key is missing, so callers need
     * null-aware checks such as == true.
     */
    @SerializedName("is_partial_cancelled")
    @Expose
    var isPartialCancelled: Boolean? = null

    @SerializedName("bus_type")
    @Expose
    var busType: String? = null

    /**
     * A single string for all seats, kept apart from the per-passenger seatNumber values. No split
     * or join happens here.
     */
    @SerializedName("seat_numbers")
    @Expose
    var seatNumbers: String? = null

    @SerializedName("arr_time")
    @Expose
    var arrTime: String? = null

    @SerializedName("ticket_lead_detail")
    @Expose
    var ticketLeadDetail: TicketLeadDetail? = null

    @SerializedName("boarding_details")
    @Expose
    var boardingDetails: BoardingDetails? = null

    @SerializedName("service_requests")
    @Expose
    var serviceRequests: ServiceRequests? = null

    @SerializedName("reservation_id")
    @Expose
    var reservationId: Int? = null

    @SerializedName("wallet_booking")
    @Expose
    var walletBooking: Boolean? = null

    /**
     * age appears here as well as on each PassengerDetail. The two are read independently.
     */
    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("is_eticket")
    @Expose
    var isEticket: Boolean? = null

    @SerializedName("mobile_terms_and_conditions")
    @Expose
    var mobileTermsAndConditions: String? = null

    @SerializedName("is_onbehalf_online_ticket")
    @Expose
    var isOnbehalfOnlineTicket: Boolean? = null

    @SerializedName("service_tax_amount")
    @Expose
    var serviceTaxAmount: Any? = null

    @SerializedName("convenience_charge_amount")
    @Expose
    var convenienceChargeAmount: Any? = null

    @SerializedName("origin_id")
    @Expose
    var originId: Int? = null

    @SerializedName("destination_id")
    @Expose
    var destinationId: Int? = null

    @SerializedName("is_e_phone_booking")
    @Expose
    var isEPhoneBooking: Boolean? = null

    @SerializedName("duration")
    @Expose
    var duration: String? = null

    @SerializedName("discount_category")
    @Expose
    var discountCategory: Any? = null

    @SerializedName("bluetooth_print_template")
    @Expose
    var bluetoothPrintTemplate: String? = null

    @SerializedName("is_coupon_used")
    @Expose
    var isCouponUsed: Boolean? = null

    @SerializedName("is_coupon_created_ticket")
    @Expose
    var isCouponCreatedTicket: Boolean? = null

    @SerializedName("drop_off_details")
    @Expose
    var dropOffDetails: DropOffDetails? = null

    @SerializedName("is_used_prepost_open_ticket")
    @Expose
    var isUsedPrepostOpenTicket: Boolean? = null

    @SerializedName("arr_date")
    @Expose
    var arrDate: String? = null

    @SerializedName("date_format")
    @Expose
    var dateFormat: String? = null

    @SerializedName("round_trip_number")
    @Expose
    var roundTripNumber: String? = null

}
