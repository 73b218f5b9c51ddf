/*
 * Links a reservation id to its Details of available offer coupons, promotion coupons and smart
 * miles.
 */
package com.pelvemex.mba.tsoperator.pojo.deal_for_reservation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResIdDetail {
    @Expose
    @SerializedName("details")
    var details: Details? = null

    @Expose
    @SerializedName("res_id")
    var resId: String? = null
}
