/* Gson model of the notice shown before booking confirmation; kept in preferences as JSON. */
package com.pelvemex.mba.tsoperator.pojo.service_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PopupDetails {
    @SerializedName("id") @Expose var id: Any? = null
    @SerializedName("title") @Expose var title: String? = null
    @SerializedName("message") @Expose var message: String? = null
}
