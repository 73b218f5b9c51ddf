/* Gson model of one smart-miles point transaction. */
package com.pelvemex.mba.tsoperator.pojo.smart_miles_point.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One element of SmartMilesPointResponse.customerSmartTransactions. travelDate and expiryDate stay
 * strings, and getServerDateFormat can detect their pattern.
 */
class CustomerSmartTransaction {
    @SerializedName("id") @Expose var id: Int? = null
    @SerializedName("pnr_number") @Expose var pnrNumber: String? = null
    @SerializedName("travel_date") @Expose var travelDate: String? = null
    @SerializedName("transaction_message") @Expose var transactionMessage: String? = null
    /**
     * Typed Int?, so Gson rejects a fractional JSON number here with a parse error, while a
     * missing key leaves it null.
     */
    @SerializedName("points") @Expose var points: Int? = null
    @SerializedName("status") @Expose var status: String? = null
    @SerializedName("transferable") @Expose var transferable: Boolean? = null
    @SerializedName("expiry_date") @Expose var expiryDate: String? = null
}
