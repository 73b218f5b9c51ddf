/*
 * Records how many smart-mile points were used and the discount amount they give, as parsed by
 * Gson.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmartMile {
    @Expose
    @SerializedName("discount_amount")
    var discountAmount: Double? = null

    @Expose
    @SerializedName("used_points")
    var usedPoints: Int? = null
}
