/*
 * Gson-mapped payment reply holding a list of account transactions together with balance figures
 * and a message; absent balances stay null.
 */
package com.pelvemex.mba.tsoperator.pojo.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionInfo {

    /**
     * Starts as an empty list, so a reply lacking this key still yields a non-null list.
     */
    @SerializedName("customer_account_transactions")
    @Expose
     var transactionList: ArrayList<TransactionData> = arrayListOf()

    @SerializedName("pre_post_balance")
    @Expose
     var prePostBalance: Double?= null

    @SerializedName("promotional_balance")
    @Expose
     var promotonalBalance: Double?= null

    @SerializedName("balance")
    @Expose
     var balance: Double? = null

    @SerializedName("message")
    @Expose
     var message: String? = null

}
