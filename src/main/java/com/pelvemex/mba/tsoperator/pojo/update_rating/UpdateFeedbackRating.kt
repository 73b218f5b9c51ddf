/* Gson model of the update_feedback_ratings reply. */
package com.pelvemex.mba.tsoperator.pojo.update_rating

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateFeedbackRating {
    @SerializedName("message") @Expose var message: String? = null
}
