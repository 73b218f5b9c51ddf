/* Promotion-coupon part of the fare_break_up body. */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * idProofDetails is a single String, not a nested object, so structured proof data must be
 * flattened into text before it is set.
 */
class PromoCoupon {
    @SerializedName("coupon_code") @Expose var couponCode: String? = null
    @SerializedName("id_proof_details") @Expose var idProofDetails: String? = null
}
