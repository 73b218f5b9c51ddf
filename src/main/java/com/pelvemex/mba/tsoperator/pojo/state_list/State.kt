/* Gson model of a state (code and name) plus the selection flag of the state picker. */
package com.pelvemex.mba.tsoperator.pojo.state_list

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class State {
    @SerializedName("code") @Expose var code: String? = null
    @SerializedName("name") @Expose var name: String? = null
    var isSelected: Boolean = false

    override fun toString(): String = name ?: ""
}
