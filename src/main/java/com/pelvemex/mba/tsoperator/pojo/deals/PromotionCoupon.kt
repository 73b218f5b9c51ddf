/*
 * Gson target for one entry of DealsModel's Promotion Coupons list, mapping each snake_case JSON
 * key onto a nullable property. It does no parsing or checking of its own, so dates, times and
 * trip flags stay as the strings the server sent. Keys missing from the JSON leave their fields
 * null.
 */
package com.pelvemex.mba.tsoperator.pojo.deals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromotionCoupon {

    @SerializedName("applicable_bookings")
    @Expose
    var applicableBookings: String? = null

    @SerializedName("applicable_days")
    @Expose
    var applicableDays: String? = null

    @SerializedName("cashback_amount")
    @Expose
    var cashbackAmount: Double? = null

    @SerializedName("cashback_type")
    @Expose
    var cashbackType: String? = null

    @SerializedName("coupon_code")
    @Expose
    var couponCode: String? = null

    @SerializedName("date_type")
    @Expose
    var dateType: String? = null

    /**
     * Typed Any, so Gson fills it with whatever JSON shape arrives: a map for an object, a list
     * for an array, a Double for any number, so 3 reads back as 3.0.
     */
    @SerializedName("days")
    @Expose
    var days: Any? = null

    @SerializedName("deal_id")
    @Expose
    var dealId: Int? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("discount")
    @Expose
    var discount: Double? = null

    @SerializedName("discount_applicable_on")
    @Expose
    var discountApplicableOn: String? = null

    @SerializedName("discount_type")
    @Expose
    var discountType: String? = null

    @SerializedName("end_date")
    @Expose
    var endDate: String? = null

    @SerializedName("exclude_wallet")
    @Expose
    var excludeWallet: Boolean? = null

    @SerializedName("hours_minutes")
    @Expose
    var hoursMinutes: String? = null

    /**
     * The three trip flags are strings, not Booleans, so callers must compare text; Gson's string
     * adapter turns a JSON true here into the string "true".
     */
    @SerializedName("is_all_trip")
    @Expose
    var isAllTrip: String? = null

    @SerializedName("is_cashback_allowed")
    @Expose
    var isCashbackAllowed: Boolean? = null

    @SerializedName("is_oneway_trip")
    @Expose
    var isOnewayTrip: String? = null

    @SerializedName("is_round_trip")
    @Expose
    var isRoundTrip: String? = null

    /**
     * Both limits are nullable Doubles, and null means the key was absent or null rather than
     * zero, so callers must choose how to treat it.
     */
    @SerializedName("max_discount")
    @Expose
    var maxDiscount: Double? = null

    @SerializedName("min_total_fare")
    @Expose
    var minTotalFare: Double? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("no_of_seats")
    @Expose
    var noOfSeats: Int? = null

    @SerializedName("promotion_variant")
    @Expose
    var promotionVariant: Any? = null

    @SerializedName("routes")
    @Expose
    var routes: String? = null

    @SerializedName("skip_dates")
    @Expose
    var skipDates: List<Any>? = null

    @SerializedName("start_date")
    @Expose
    var startDate: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("valid_for")
    @Expose
    var validFor: Any? = null
}
