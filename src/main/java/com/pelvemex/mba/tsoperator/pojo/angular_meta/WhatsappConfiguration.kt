/*
 * Gson model of WhatsApp contact settings: whether to show the icon, a query count, an offline
 * message, a nested ChatConfiguration and a list of ContactConfiguration. A missing nested object
 * leaves its property null, while missing keys inside it leave only those fields null.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WhatsappConfiguration {
    @SerializedName("show_whatsapp_icon_public")
    @Expose
    var showWhatsappIconPublic: Boolean? = null

    @SerializedName("number_of_queries")
    @Expose
    var numberOfQueries: Int? = null

    /**
     * Separate from ChatConfiguration.offline_message; both can arrive and are read independently.
     */
    @SerializedName("offline_message")
    @Expose
    var offlineMessage: String? = null

    @SerializedName("chat_configuration")
    @Expose
    var chatConfiguration: ChatConfiguration? = null

    @SerializedName("contact_configuration")
    @Expose
    var contactConfiguration: List<ContactConfiguration>? = null

}
