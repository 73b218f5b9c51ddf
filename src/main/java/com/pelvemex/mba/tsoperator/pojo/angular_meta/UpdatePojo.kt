/*
 * Gson model of app update info: version string, store URL and an isCritical flag that stays null,
 * not false, when absent.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatePojo {
    @SerializedName("version")
    @Expose
     var version: String? = null

    @SerializedName("app_store_url")
    @Expose
     var appStoreUrl: String? = null

    @SerializedName("is_critical")
    @Expose
     var isCritical: Boolean?= null
}
