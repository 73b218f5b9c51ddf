/*
 * Gson-mapped identity card entry with an id, a type and a number, each left null when absent.
 */
package com.pelvemex.mba.tsoperator.pojo.personal_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdCardTypePersonalInfo {

    @SerializedName("id_card_id")
    @Expose
     var cardId: Int? = null

    @SerializedName("id_card_type")
    @Expose
     var cardType: String? = null

    @SerializedName("id_card_no")
     var idCardNo :String?= null
}
