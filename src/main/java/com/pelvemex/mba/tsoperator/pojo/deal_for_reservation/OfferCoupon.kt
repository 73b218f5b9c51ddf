/*
 * Describes one offer coupon parsed from JSON, with its code, validity window, trip and seat
 * limits, and discount. Every field is nullable and left unset when its key is missing.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfferCoupon {
    @Expose
    @SerializedName("coupon_code")
    var couponCode: String? = null

    /**
     * Both dates stay raw strings; nothing here parses or compares them.
     */
    @Expose
    @SerializedName("coupon_expiry_date")
    var couponExpiryDate: String? = null

    @Expose
    @SerializedName("coupon_start_date")
    var couponStartDate: String? = null

    @Expose
    @SerializedName("deal_id")
    var dealId: Int? = null

    @Expose
    @SerializedName("deal_type")
    var dealType: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    /**
     * Kept as Any like originId, so the value may arrive as a Double, a String or null.
     */
    @Expose
    @SerializedName("destination_id")
    var destinationId: Any? = null

    /**
     * Unlike the Double discount in the promotion coupon, this amount is kept as text.
     */
    @Expose
    @SerializedName("discount")
    var discount: String? = null

    @Expose
    @SerializedName("discount_type")
    var discountType: String? = null

    @Expose
    @SerializedName("is_all_trip")
    var isAllTrip: Boolean? = null

    /**
     * Is a String while isAllTrip is a Boolean, so the two round-trip and all-trip checks need
     * different handling.
     */
    @Expose
    @SerializedName("is_round_trip")
    var isRoundTrip: String? = null

    @Expose
    @SerializedName("no_of_seats")
    var noOfSeats: Int? = null

    @Expose
    @SerializedName("origin_id")
    var originId: Any? = null
}
