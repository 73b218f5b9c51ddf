/* Gson body of fare_break_up: seats, stages and the offers/coupons to price. */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson omits null fields by default, so only the offers and coupons that were set reach the
 * server; an empty list, unlike null, is still sent as [].
 */
class FareBreakupRequest {
    @SerializedName("seat_numbers") @Expose var seatNumbers: List<String>? = null
    /**
     * noOfSeats is set on its own and nothing here keeps it equal to the size of seatNumbers.
     */
    @SerializedName("no_of_seats") @Expose var noOfSeats: Int? = null
    @SerializedName("return_seat_numbers") @Expose var returnSeatNumbers: List<String>? = null
    /**
     * PassengerTitles has no fields, so when set it serializes as an empty object {}.
     */
    @SerializedName("passenger_titles") @Expose var passengerTitles: PassengerTitles? = null
    @SerializedName("previous_pnr_details") @Expose var previousPnrDetails: PreviousPnrDetails? = null
    @SerializedName("boarding_at") @Expose var boardingAt: String? = null
    @SerializedName("drop_off") @Expose var dropOff: String? = null
    @SerializedName("return_boarding_at") @Expose var returnBoardingAt: String? = null
    @SerializedName("return_dropoff") @Expose var returnDropoff: String? = null
    @SerializedName("offer_coupon") @Expose var offerCoupon: String? = null
    @SerializedName("promo_coupon") @Expose var promoCoupon: PromoCoupon? = null
    /**
     * Flags such as use_smart_miles and use_e_discount are Strings, not Booleans, so the caller
     * must send the exact text the server accepts.
     */
    @SerializedName("use_smart_miles") @Expose var useSmartMiles: String? = null
    @SerializedName("priv_card_number") @Expose var privCardNumber: String? = null
    @SerializedName("use_e_discount") @Expose var useEDiscount: String? = null
    @SerializedName("coupon_details") @Expose var couponDetails: List<CouponDetails>? = null
}
