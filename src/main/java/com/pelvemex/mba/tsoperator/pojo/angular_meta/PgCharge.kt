/*
 * Gson model of a payment charge row: type id and name, transaction type and the charge amount.
 * Property names follow the pay_gay keys exactly as the response spells them.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PgCharge {
    @SerializedName("pay_gay_type_id")
    @Expose
    var payGayTypeId: Int? = null

    @SerializedName("pay_gay_type_name")
    @Expose
    var payGayTypeName: String? = null

    @SerializedName("transaction_type")
    @Expose
    var transactionType: String? = null

    /**
     * Double? so a missing key gives null rather than 0.0; callers must handle null before doing
     * arithmetic.
     */
    @SerializedName("transaction_charges")
    @Expose
    var transactionCharges: Double? = null
}
