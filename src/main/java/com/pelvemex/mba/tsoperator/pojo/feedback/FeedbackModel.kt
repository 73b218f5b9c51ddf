/* Gson model of the feedback_message_from_app reply. */
package com.pelvemex.mba.tsoperator.pojo.feedback

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * success is a boxed Boolean; a missing key gives null, so test it with success == true rather
 * than unboxing.
 */
class FeedbackModel {
    @SerializedName("success") @Expose var success: Boolean? = null
    @SerializedName("message") @Expose var message: String? = null
}
