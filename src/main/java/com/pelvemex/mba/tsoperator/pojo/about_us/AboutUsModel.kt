/*
 * Gson model holding the about-us text, read from the about_us key and null when the key is
 * absent.
 */
package com.pelvemex.mba.tsoperator.pojo.about_us

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AboutUsModel {
    @SerializedName("about_us")
    @Expose
    var aboutUs: String? = null
}
