/* Gson model of one offer type offered at checkout, e.g. "Offer Coupons". */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OffersDropdown {
    @SerializedName("name") @Expose var name: String? = null
}
