/*
 * Gson model holding a single coupon code under the JSON key coupon_code.
 */
package com.pelvemex.mba.tsoperator.pojo.round_trip.round_trip_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfferCouponDetail {

    @SerializedName("coupon_code")
    @Expose
    var couponCode: String? = null

}
