/* Gson model of the package_booking reply. */
package com.pelvemex.mba.tsoperator.pojo.packageBooking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike the String codes of other replies, code here is an Int, so compare it with 200 as a
 * number; it is null when the key is absent.
 */
class PackageBookingSuccess {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
}
