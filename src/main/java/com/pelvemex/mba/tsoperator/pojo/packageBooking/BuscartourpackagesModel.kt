/*
 * Carries a spam question and its answers as two nullable strings, mapped by Gson from snake_case
 * JSON keys.
 */
package com.pelvemex.mba.tsoperator.pojo.packageBooking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuscartourpackagesModel {
    @SerializedName("spam_answers")
    @Expose
    var spamAnswers: String? = null

    @SerializedName("spam_question")
    @Expose
    var spamQuestion: String? = null
}
