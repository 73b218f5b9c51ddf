/*
 * Collects the three kinds of deals for one reservation: offer coupons, promotion coupons and
 * smart miles. The JSON keys contain spaces, so the property names come only from the annotations.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Details {
    @Expose
    @SerializedName("Offer Coupon")
    var offerCoupon: List<OfferCoupon>? = null

    @Expose
    @SerializedName("Promotion Coupons")
    var promotionCoupons: List<PromotionCoupon>? = null

    @Expose
    @SerializedName("Smart Miles")
    var smartMiles: List<SmartMile>? = null
}
