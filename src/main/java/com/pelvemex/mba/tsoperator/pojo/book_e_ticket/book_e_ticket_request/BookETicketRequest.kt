/*
 * Models the JSON request for booking an e-ticket. It bundles contact, seat, coupon,
 * privilege-card, GST and smart-miles sections, and Gson's @SerializedName maps each one to a
 * snake_case key. Every field is a nullable var that defaults to null, so callers fill only the
 * sections they need before serializing.
 */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookETicketRequest {

    /**
     * Serialized under "coupon_details" whatever the Kotlin name says, and it shares its element
     * type with offerCouponDetails while going under a separate key.
     */
    @Expose
    @SerializedName("coupon_details")
    var cashCouponDetails: List<OfferCouponDetailsParams>? = null

    @Expose
    @SerializedName("contact_detail")
    var contactDetail: ContactDetail? = null

    @Expose
    @SerializedName("offer_coupon_details")
    var offerCouponDetails: List<OfferCouponDetailsParams>? = null

    @Expose
    @SerializedName("previous_pnr_details")
    var previousPnrDetail: PreviousPnrDetail? = null

    @Expose
    @SerializedName("privilege_card_details")
    var privilegeCardDetails: PrivilegeCardDetails? = null

    @Expose
    @SerializedName("promotion_coupon_details")
    var promotionCouponDetail: PromotionCouponDetail? = null

    @Expose
    @SerializedName("seat_details")
    var seatDetails: List<Seats>? = null

    @Expose
    @SerializedName("passenger_gst_details")
    var passengerGstDetails: PassengerGstDetails? = null

    /**
     * Reuses the pin-code lookup response type as the "gst_info" payload.
     */
    @Expose
    @SerializedName("gst_info")
    var gst_info: PinCodeDetailsResponse? = null

    @Expose
    @SerializedName("smart_miles_details")
    var smartMilesDetails: List<SmartMilesDetails>? = null

}
