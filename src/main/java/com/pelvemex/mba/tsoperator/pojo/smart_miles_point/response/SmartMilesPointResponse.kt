/* Gson model of smart_transactions: point balance and one page of point transactions. */
package com.pelvemex.mba.tsoperator.pojo.smart_miles_point.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmartMilesPointResponse {
    @SerializedName("total_points") @Expose var totalPoints: Int? = null
    @SerializedName("total_page") @Expose var totalPage: Int? = null
    /* iterated with `for` directly, so never null */
    @SerializedName("customer_smart_transactions") @Expose var customerSmartTransactions: List<CustomerSmartTransaction> = ArrayList()
}
