/*
 * Gson-mapped phone booking hint: text and color default to empty strings, while the banner number
 * stays nullable.
 */
package com.pelvemex.mba.tsoperator.pojo.phone_booking_hint

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneBookHint {

    @Expose
    @SerializedName("pbh_text")
     var pbhText: String ="" // phone_booking hint text
    @Expose
    @SerializedName("pbh_color")
     var pbhColor: String ="" // phone_booking hint text color 
    @Expose
    @SerializedName("pbh_text")
     var pbhBanner: Int? = null

}
