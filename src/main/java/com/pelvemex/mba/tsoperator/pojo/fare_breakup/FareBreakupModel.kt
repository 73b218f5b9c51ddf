/* Gson model of fare_break_up: payable amount and fare lines (JSON numbers), or code/message on error. */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Totals appear both at the top level and inside fareBreakUpHash, so readers must pick one source;
 * every amount is a nullable Double and stays null when its key is absent, which is not the same
 * as 0.0.
 */
class FareBreakupModel {
    /**
     * code is an Int: a quoted numeric code such as "200" still parses, but a non-numeric string
     * makes Gson throw a JsonSyntaxException.
     */
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    /**
     * The JSON keys keep the "payble" spelling; changing the SerializedName text would stop these
     * fields from being filled.
     */
    @SerializedName("payble_amount") @Expose var paybleAmount: Double? = null
    @SerializedName("net_payble_amount_phonebooking") @Expose var netPaybleAmountPhonebooking: Double? = null
    @SerializedName("fare_break_up_hash") @Expose var fareBreakUpHash: FareBreakUpHash? = null
    /**
     * Amounts are Doubles, so summing lines can show binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round to two decimals before display.
     */
    @SerializedName("ticket_fare") @Expose var ticketFare: Double? = null
    @SerializedName("ebooking_discount") @Expose var ebookingDiscount: Double? = null
    @SerializedName("cash_coupon") @Expose var cashCoupon: Double? = null
    @SerializedName("offer_discount") @Expose var offerDiscount: Double? = null
    @SerializedName("previous_pnr_discount") @Expose var previousPnrDiscount: Double? = null
    @SerializedName("smart_miles_disc") @Expose var smartMilesDisc: Double? = null
    @SerializedName("privilege_card_discount") @Expose var privilegeCardDiscount: Double? = null
    @SerializedName("service_tax_amount") @Expose var serviceTaxAmount: Double? = null
    @SerializedName("transaction_charges") @Expose var transactionCharges: Double? = null
    @SerializedName("cc_charges") @Expose var ccCharges: Double? = null
    @SerializedName("usable_promotional_balance") @Expose var usablePromotionalBalance: Double? = null
    @SerializedName("pre_post_balance") @Expose var prePostBalance: Double? = null
    @SerializedName("wallet_balance") @Expose var walletBalance: Double? = null
    @SerializedName("cancel_protect_charge") @Expose var cancelProtectCharge: Double? = null
}
