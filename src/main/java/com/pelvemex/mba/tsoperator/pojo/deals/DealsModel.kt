/*
 * Gson target for the deals payload; its JSON keys contain spaces and capitals, so each
 * @SerializedName carries the exact key, and any absent key leaves its field null.
 */
package com.pelvemex.mba.tsoperator.pojo.deals

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealsModel {

    @SerializedName("E-Ticket Discount")
    @Expose
    var eTicketDiscount: ETicketDiscount? = null

    @SerializedName("Privilege Card")
    @Expose
    var privilegeCard: Boolean? = null

    @SerializedName("Promo Coupons")
    @Expose
    var promoCoupons: List<Any>? = null

    @SerializedName("Promotion Coupons")
    @Expose
    var promotionCoupons: List<PromotionCoupon>? = null

    @SerializedName("Smart Miles")
    @Expose
    var smartMiles: List<Any>? = null

}
