/* Gson model of one cancellation rule: time window and refund-charge percent. */
package com.pelvemex.mba.tsoperator.pojo.cancellation_policies

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CancellationPolicyModel {
    @SerializedName("time_limit_from") @Expose var timeLimitFrom: String? = null
    @SerializedName("time_limit_to") @Expose var timeLimitTo: String? = null
    @SerializedName("percent") @Expose var percent: String? = null
}
