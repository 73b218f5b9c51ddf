/*
 * Describes one promotion coupon parsed from JSON. It carries the cashback and discount terms, the
 * date rules, the trip-type and seat limits, and the route and status text. Numbers that take part
 * in fare math are typed as Double. Several loosely shaped values are kept as Any, so Gson gives
 * them a Double, a String, a map or a list depending on the JSON.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromotionCoupon {
    @Expose
    @SerializedName("applicable_bookings")
    var applicableBookings: String? = null

    @Expose
    @SerializedName("applicable_days")
    var applicableDays: String? = null

    /**
     * Unlike the offer coupon, the money amounts here are numeric, so no text parsing is needed.
     */
    @Expose
    @SerializedName("cashback_amount")
    var cashbackAmount: Double? = null

    @Expose
    @SerializedName("cashback_type")
    var cashbackType: String? = null

    @Expose
    @SerializedName("coupon_code")
    var couponCode: String? = null

    @Expose
    @SerializedName("date_type")
    var dateType: String? = null

    /**
     * Declared as Any, so a JSON array arrives as a List and a number as a Double.
     */
    @Expose
    @SerializedName("days")
    var days: Any? = null

    @Expose
    @SerializedName("deal_id")
    var dealId: Int? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("discount")
    var discount: Double? = null

    @Expose
    @SerializedName("discount_applicable_on")
    var discountApplicableOn: String? = null

    @Expose
    @SerializedName("discount_type")
    var discountType: String? = null

    /**
     * Start and end dates stay unparsed strings, as they do in the offer coupon.
     */
    @Expose
    @SerializedName("end_date")
    var endDate: String? = null

    @Expose
    @SerializedName("exclude_wallet")
    var excludeWallet: Any? = null

    @Expose
    @SerializedName("hours_minutes")
    var hoursMinutes: String? = null

    /**
     * All three trip flags are Strings here, not Booleans, so any check must compare text.
     */
    @Expose
    @SerializedName("is_all_trip")
    var isAllTrip: String? = null

    @Expose
    @SerializedName("is_oneway_trip")
    var isOnewayTrip: String? = null

    @Expose
    @SerializedName("is_round_trip")
    var isRoundTrip: String? = null

    /**
     * Together with minTotalFare, this gives the cap and the minimum fare for the discount.
     */
    @Expose
    @SerializedName("max_discount")
    var maxDiscount: Double? = null

    @Expose
    @SerializedName("min_total_fare")
    var minTotalFare: Double? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("no_of_seats")
    var noOfSeats: Int? = null

    @Expose
    @SerializedName("promotion_variant")
    var promotionVariant: String? = null

    @Expose
    @SerializedName("routes")
    var routes: String? = null

    /**
     * The elements are untyped, so each may be a String, a Double or a map, depending on the JSON.
     */
    @Expose
    @SerializedName("skip_dates")
    var skipDates: List<Any>? = null

    @Expose
    @SerializedName("start_date")
    var startDate: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("valid_for")
    var validFor: Any? = null
}
