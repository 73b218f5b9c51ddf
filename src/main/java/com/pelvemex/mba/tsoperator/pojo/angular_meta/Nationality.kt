/* Gson model of a nationality (country code and name); the spinner shows the country. */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Nationality {
    @SerializedName("code") @Expose var code: String? = null
    @SerializedName("country") @Expose var country: String? = null

    override fun toString(): String = country ?: ""
}
