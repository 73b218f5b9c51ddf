/* Gson model of the can_cancel / cancel_e_ticket replies (also typed on store_player_id). */
package com.pelvemex.mba.tsoperator.pojo.cancellation_policies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvemex.mba.tsoperator.pojo.booking.Body

/**
 * code and success are Strings, so success checks compare text such as "200"; a JSON number in
 * these keys is read by Gson into its string form.
 */
class CancelDataPojo {
    @SerializedName("code") @Expose var code: String? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("success") @Expose var success: String? = null
    @SerializedName("body") @Expose var body: Body? = null
    @SerializedName("seat_number") @Expose var seatNumber: String? = null
    /**
     * Refund and charge amounts are kept as text, so any arithmetic on them first needs parsing.
     */
    @SerializedName("refund_amount") @Expose var refundAmount: String? = null
    @SerializedName("cancel_charges") @Expose var cancelCharges: String? = null
}
