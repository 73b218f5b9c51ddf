/*
 * Models the body of a booking response: cancellation percent, cancelled fare, refund amount and
 * message as strings, plus a list of transactions.
 */
package com.pelvemex.mba.tsoperator.pojo.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Body {

    @Expose
    @SerializedName("cancel_percent")
    var cancelPercent: String? = null

    @Expose
    @SerializedName("cancelled_fare")
    var cancelledFare: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("refund_amount")
    var refundAmount: String? = null

    /**
     * Stays null when the response has no "transactions" key.
     */
    @Expose
    @SerializedName("transactions")
    var transactions: List<Transaction>? = null

}
