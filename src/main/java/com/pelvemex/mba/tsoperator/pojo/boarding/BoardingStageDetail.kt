/* Gson model of get_boarding_stages/update_booking: rows [name, stage id, time] (row 0 a header) and a message. */
package com.pelvemex.mba.tsoperator.pojo.boarding

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoardingStageDetail {
    @SerializedName("boarding_list_data") @Expose var boardingListData: List<Any?> = ArrayList()
    @SerializedName("message") @Expose var message: String? = null
}
