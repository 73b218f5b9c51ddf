/*
 * Gson model of chat settings: a list of sources plus header, bubble, message and offline strings.
 * It has no @Expose, so a Gson that excludes fields without it would skip every field.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.SerializedName

class ChatConfiguration {
    @SerializedName("chat_source")
    var chat_source: List<String>? = null
    @SerializedName("chat_header")
    var chat_header: String? = null
    @SerializedName("chat_bubble")
    var chat_bubble: String? = null
    @SerializedName("chat_message")
    var chat_message: String? = null
    @SerializedName("offline_message")
    var offline_message: String? = null

}
