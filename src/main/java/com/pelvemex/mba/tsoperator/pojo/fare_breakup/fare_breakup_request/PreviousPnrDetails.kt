/* Previous-PNR part of the fare_break_up body. */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both values are plain strings; if either is null Gson leaves its key out, so the object may go
 * with only one field or empty.
 */
class PreviousPnrDetails {
    @SerializedName("phone_number") @Expose var phoneNumber: String? = null
    @SerializedName("previous_pnr") @Expose var previousPnr: String? = null
}
