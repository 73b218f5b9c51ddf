/*
 * Holds a boarding point as Gson reads it from JSON: contact and address strings, a departure
 * time, a pick-up flag and a stage id.
 */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * stageId is typed Any, so Gson keeps a JSON number as a Double and a quoted value as a String;
 * callers must check the type before casting.
 */
class BoardingDetails(
    @SerializedName("contact_numbers")
    @Expose
    var contactNumbers: String? = null,
    @SerializedName("pin_code")
    @Expose
    var pinCode: String? = null,
    @SerializedName("stage_id")
    @Expose
    var stageId: Any? = null,
    @SerializedName("is_pick_up")
    @Expose
    var isPickUp: Boolean? = null,
    @SerializedName("contact_persons")
    @Expose
    var contactPersons: String? = null,
    @SerializedName("dep_time")
    @Expose
    var depTime: String? = null,
    @SerializedName("landmark")
    @Expose
    var landmark: String? = null,
    @SerializedName("address")
    @Expose
    var address: String? = null
) : Serializable
