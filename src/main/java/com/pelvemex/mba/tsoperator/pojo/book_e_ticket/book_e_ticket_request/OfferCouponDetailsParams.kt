/* Gson model of a cash or offer coupon sent with a booking request. */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfferCouponDetailsParams {
    @SerializedName("coupon_code") @Expose var couponCode: String? = null
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("phone_number") @Expose var phoneNumber: String? = null
}
