/* Gson model of fare_break_up_hash: the payable totals of a fare breakup. */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FareBreakUpHash {
    @SerializedName("payble_amount") @Expose var paybleAmount: Double? = null
    @SerializedName("net_payble_amount_phonebooking") @Expose var netPaybleAmountPhonebooking: Double? = null
}
