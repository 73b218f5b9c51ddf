/*
 * Describes one office or branch contact that Gson builds from JSON, with every field nullable so
 * that missing keys leave nulls instead of failing. Objects of this class are the elements of a
 * city's branch list.
 */
package com.pelvemex.mba.tsoperator.pojo.contact_us

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactUs {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("contact_details")
    var contactDetails: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("is_head_office")
    var isHeadOffice: Boolean? = null

    /**
     * Declared as Any, so Gson stores a JSON number as a Double and a quoted value as a String;
     * readers must check the type before using it.
     */
    @Expose
    @SerializedName("latitude")
    var latitude: Any? = null

    @Expose
    @SerializedName("longitude")
    var longitude: Any? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    /**
     * Starts as false, so an object built without this key reads as collapsed.
     */
    @Expose
    @SerializedName("is_expand")
    var isExpand: Boolean? = false
}
