/* Contact details entered for a booking; part of the Serializable SeatDetails. */
package com.pelvemex.mba.tsoperator.pojo.seats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Contacts : Serializable {
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null
    @SerializedName("emergency_name") @Expose var emergencyName: String? = null
}
