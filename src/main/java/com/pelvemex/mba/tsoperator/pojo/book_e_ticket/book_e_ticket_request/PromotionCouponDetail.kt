/*
 * Pairs a promotion coupon code with optional ID proof details, both nullable strings mapped to
 * snake_case JSON keys.
 */
package com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromotionCouponDetail {
    @Expose
    @SerializedName("coupon_code")
    var coupon_code: String? = null

    @Expose
    @SerializedName("id_proof_details")
    var idProofDetails: String? = null
}
