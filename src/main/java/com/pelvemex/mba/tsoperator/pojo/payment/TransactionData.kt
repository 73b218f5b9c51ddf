/* Gson model of one wallet transaction. */
package com.pelvemex.mba.tsoperator.pojo.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, with every value a nullable String; the date stays in whatever text format the
 * server sends.
 */
class TransactionData : Serializable {
    @SerializedName("transaction_number") @Expose var transactionNumber: String? = null
    @SerializedName("transaction_type") @Expose var transactionType: String? = null
    @SerializedName("payment_transaction_type") @Expose var paymentTransactionType: String? = null
    @SerializedName("transaction_date") @Expose var transactionDate: String? = null
    /**
     * amount and balanceAmount are text, so they need parsing before arithmetic, and sorting them
     * as strings would put "100" before "20".
     */
    @SerializedName("amount") @Expose var amount: String? = null
    @SerializedName("balance_amount") @Expose var balanceAmount: String? = null
    @SerializedName("description") @Expose var description: String? = null
}
