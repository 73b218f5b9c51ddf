/* Gson body of feedback_message_from_app. */
package com.pelvemex.mba.tsoperator.pojo.feedback.feedback_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * deptId is a String although FeedbackType.id is an Int, so a chosen department id must be
 * converted with toString(); unset fields are left out of the JSON.
 */
class FeedbackRequest {
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("dept_id") @Expose var deptId: String? = null
    @SerializedName("message") @Expose var message: String? = null
}
