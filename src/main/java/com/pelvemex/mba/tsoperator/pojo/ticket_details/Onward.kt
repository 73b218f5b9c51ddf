/*
 * Holds a ticket record as Gson reads it from a JSON response. It covers route ids and names,
 * service and bus details, seat numbers, status and booking flags, and a message and code. It also
 * nests passenger details, boarding and drop-off points, cancellation policies, service requests,
 * a ticket lead detail and gst details. Each nested key is mapped by its own holder class, so a
 * change to a nested JSON shape belongs in that class rather than here. Dates and times stay as
 * raw strings with no parsing, and date_format arrives as a separate string.
 */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvemex.mba.tsoperator.pojo.available_routes.CancellationPolicy
import java.io.Serializable

/**
 * Every property defaults to null, so Kotlin generates a no-argument constructor that Gson can
 * use, and any key missing from the response stays null. Lists stay null rather than empty when
 * their key is absent. Amounts and the seat count are typed Any, so Gson keeps a JSON number as a
 * Double and a quoted value as a String. For example, total_fare 450 reads as 450.0, while "450"
 * stays "450", so callers must check the type before doing arithmetic. Like its nested types it is
 * Serializable, since TicketDetailsModel nests it.
 */
class Onward(
        @SerializedName("ticket_number")
        @Expose
        var ticketNumber: String? = null,
        @SerializedName("passenger_details")
        @Expose
        var passengerDetails: List<PassengerDetail>? = null,
        @SerializedName("destination")
        @Expose
        var destination: String? = null,
        @SerializedName("drop_off_details")
        @Expose
        var dropOffDetails: DropOffDetails? = null,
        @SerializedName("service_tax_amount")
        @Expose
        var serviceTaxAmount: Any? = null,
        @SerializedName("origin")
        @Expose
        var origin: String? = null,
        @SerializedName("message")
        @Expose
        var message: String? = null,
        @SerializedName("origin_id")
        @Expose
        var originId: Int? = null,
        @SerializedName("total_fare")
        @Expose
        var totalFare: Any? = null,
        @SerializedName("discount_category")
        @Expose
        var discountCategory: Any? = null,
        @SerializedName("is_onbehalf_online_ticket")
        @Expose
        var isOnbehalfOnlineTicket: Boolean? = null,
        @SerializedName("ticket_status")
        @Expose
        var ticketStatus: String? = null,
        @SerializedName("bus_type")
        @Expose
        var busType: String? = null,
        @SerializedName("arr_time")
        @Expose
        var arrTime: String? = null,
        @SerializedName("no_of_seats")
        @Expose
        var noOfSeats: Any? = null,
        @SerializedName("arr_date")
        @Expose
        var arrDate: String? = null,
        @SerializedName("code")
        @Expose
        var code: Int? = null,
        @SerializedName("service_number")
        @Expose
        var serviceNumber: String? = null,
        @SerializedName("seat_numbers")
        @Expose
        var seatNumbers: String? = null,
        @SerializedName("boarding_details")
        @Expose
        var boardingDetails: BoardingDetails? = null,
        @SerializedName("destination_id")
        @Expose
        var destinationId: Int? = null,
        @SerializedName("is_coupon_created_ticket")
        @Expose
        var isCouponCreatedTicket: Boolean? = null,
        @SerializedName("wallet_booking")
        @Expose
        var walletBooking: Boolean? = null,
        @SerializedName("is_coupon_used")
        @Expose
        var isCouponUsed: Boolean? = null,
        @SerializedName("date_format")
        @Expose
        var dateFormat: String? = null,
        @SerializedName("travel_date")
        @Expose
        var travelDate: String? = null,
        @SerializedName("cancellation_policies")
        @Expose
        var cancellationPolicies: List<CancellationPolicy>? = null,
        @SerializedName("dep_time")
        @Expose
        var depTime: String? = null,
        @SerializedName("duration")
        @Expose
        var duration: String? = null,
        @SerializedName("is_e_phone_booking")
        @Expose
        var isEPhoneBooking: Boolean? = null,
        @SerializedName("convenience_charge_amount")
        @Expose
        var convenienceChargeAmount: Any? = null,
        @SerializedName("mobile_terms_and_conditions")
        @Expose
        var mobileTermsAndConditions: String? = null,
        @SerializedName("is_partial_cancelled")
        @Expose
        var isPartialCancelled: Boolean? = null,
        @SerializedName("reservation_id")
        @Expose
        var reservationId: Int? = null,
        @SerializedName("service_requests")
        @Expose
        var serviceRequests: ServiceRequests? = null,
        @SerializedName("is_eticket")
        @Expose
        var isEticket: Boolean? = null,
        @SerializedName("ticket_lead_detail")
        @Expose
        var ticketLeadDetail: TicketLeadDetail? = null,
        @SerializedName("round_trip_number")
        @Expose
        var roundTripNumber: String? = null,
        @SerializedName("is_used_prepost_open_ticket")
        @Expose
        var isUsedPrepostOpenTicket: Boolean? = null,
        @SerializedName("gst_details")
        @Expose
        var gstDetails: GstDetails? = null,
        @SerializedName("bluetooth_print_template")
        @Expose
        var bluetoothPrintTemplate: String? = null,
        @SerializedName("age")
        @Expose
        var age: Int? = null
) : Serializable
