/* Gson envelope of get_customer_balance / customer_account_transactions. */
package com.pelvemex.mba.tsoperator.pojo.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * body is read as a TransactionInfo object; a reply without a "body" key, such as an error
 * carrying only message, leaves it null.
 */
class Wallet {
    @SerializedName("body") @Expose var body: TransactionInfo? = null
    @SerializedName("message") @Expose var message: String? = null
}
