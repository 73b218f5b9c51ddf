/*
 * Carries one price filter entry and its selection flag through Gson.
 */
package com.pelvemex.mba.tsoperator.pojo.filter_price

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FilterPriceModel {
    @SerializedName("price")
    @Expose
    var price: String? = null

    /**
     * A missing key leaves false; JSON null sets null.
     */
    @SerializedName("is_selected")
    @Expose
    var isSelected: Boolean? = false
}
