/*
 * Holds one entry from a JSON payload, with every property read by Gson into a nullable String
 * under the exact key named in its @SerializedName annotation. Nothing is parsed further:
 * flag-like entries such as IsDisabled or Is_Sdk stay as text, so callers compare strings
 * themselves and must handle null whenever a key is absent from the JSON.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class rb_virtual_banks {
    @SerializedName("CanDelay")
    @Expose
    var CanDelay: String? = null

    @SerializedName("D_Msg")
    @Expose
    var D_Msg: String? = null

    @SerializedName("H_Flag")
    @Expose
    var H_Flag: String? = null

    @SerializedName("I_Msg")
    @Expose
    var I_Msg: String? = null

    @SerializedName("Id")
    @Expose
    var id: String? = null

    @SerializedName("ImageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("IsCD_Required")
    @Expose
    var IsCD_Required: String? = null

    @SerializedName("IsDisabled")
    @Expose
    var IsDisabled: String? = null

    @SerializedName("IsEC_Req")
    @Expose
    var IsEC_Req: String? = null

    @SerializedName("IsEmailRequired")
    @Expose
    var IsEmailRequired: String? = null

    @SerializedName("IsFC_Enabled")
    @Expose
    var IsFC_Enabled: String? = null

    @SerializedName("IsOffline")
    @Expose
    var IsOffline: String? = null

    @SerializedName("IsPS_Enabled")
    @Expose
    var IsPS_Enabled: String? = null

    @SerializedName("Is_Sdk")
    @Expose
    var Is_Sdk: String? = null

    @SerializedName("Msg")
    @Expose
    var Msg: String? = null

    @SerializedName("Name")
    @Expose
    var name: String? = null

    @SerializedName("PS_Time")
    @Expose
    var PS_Time: String? = null

    @SerializedName("S_Id")
    @Expose
    var s_Id: String? = null

    @SerializedName("T_Id")
    @Expose
    var T_Id: String? = null

    @SerializedName("T_Name")
    @Expose
    var T_Name: String? = null
}
