/*
 * Gson request body for a round-trip booking that bundles contact, previous PNR, GST, coupon, seat
 * and smart-miles details under snake_case JSON keys. Every field is nullable and starts null, so
 * callers fill only what applies before serializing. @Expose on each field keeps it included when
 * Gson is set to write only exposed fields.
 */
package com.pelvemex.mba.tsoperator.pojo.round_trip.round_trip_request

import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.ContactDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.OfferCouponDetailsParams
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PassengerGstDetails
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PreviousPnrDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PromotionCouponDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.SmartMilesDetails
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoundTripRequest {
    @SerializedName("contact_detail")
    @Expose
    var contactDetail: ContactDetail? = null

    @SerializedName("previous_pnr_details")
    @Expose
    var previousPnrDetail: PreviousPnrDetail? = null

    @SerializedName("passenger_gst_details")
    @Expose
    var passengerGstDetails: PassengerGstDetails? = null

    @SerializedName("promotion_coupon_details")
    @Expose
    var promotionCouponDetail: PromotionCouponDetail? = null

    @SerializedName("offer_coupon_details")
    @Expose
    var offerCouponDetails: List<OfferCouponDetailsParams>? = null

    /**
     * Seats for the booking. Each Seats carries its own isRoundTripSeat flag, and the MutableList
     * lets callers append seats after construction.
     */
    @SerializedName("seat_details")
    @Expose
    var seatDetails: MutableList<Seats>? = null

    /**
     * Typed as Any, so Gson writes each element by its runtime type, and when reading it yields
     * generic maps, lists, strings or doubles.
     */
    @SerializedName("coupon_details")
    @Expose
    var couponDetails: List<Any>? = null

    @SerializedName("smart_miles_details")
    @Expose
    var smartMilesDetails: List<SmartMilesDetails>? = null

    @SerializedName("gst_info")
    @Expose
    var gst_info: PinCodeDetailsResponse? = null

}
