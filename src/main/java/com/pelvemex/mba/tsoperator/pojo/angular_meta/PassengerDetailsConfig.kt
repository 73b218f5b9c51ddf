/* Gson model of which passenger fields the operator requires ("Mandatory" or not). */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PassengerDetailsConfig {
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("age") @Expose var age: String? = null
    @SerializedName("id_no") @Expose var idNo: String? = null
    @SerializedName("id_type") @Expose var idType: String? = null
}
