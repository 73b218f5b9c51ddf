/*
 * Groups a city's name with its list of branch contacts, read by Gson, plus a flag for whether the
 * city entry is expanded.
 */
package com.pelvemex.mba.tsoperator.pojo.contact_us

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactUsCity {
    @Expose
    @SerializedName("branch_details")
    var branchDetails: List<ContactUs>? = null

    @Expose
    @SerializedName("city_name")
    var cityName: String? = null

    /**
     * Defaults to false when the key is absent.
     */
    @Expose
    @SerializedName("is_expand")
    var isExpand: Boolean? = false
}
