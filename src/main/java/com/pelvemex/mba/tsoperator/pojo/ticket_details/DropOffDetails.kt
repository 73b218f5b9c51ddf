/*
 * Holds a drop-off point as Gson reads it from JSON, with the same contact, address and stage
 * fields as the boarding holder, plus an arrival time and coordinates instead of a pick-up flag.
 */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DropOffDetails(
        @SerializedName("stage_id")
        @Expose
        var stageId: Any?=null,
        @SerializedName("contact_persons")
        @Expose
        var contactPersons: String?=null,
        @SerializedName("pin_code")
        @Expose
        var pinCode: String?=null,
        @SerializedName("latitude")
        @Expose
        var latitude: String?=null,
        @SerializedName("longitude")
        @Expose
        var longitude: String?=null,
        @SerializedName("contact_numbers")
        @Expose
        var contactNumbers: String?=null,
        @SerializedName("arr_time")
        @Expose
        var arrTime: String?=null,
        @SerializedName("landmark")
        @Expose
        var landmark: String?=null,
        @SerializedName("address")
        @Expose
        var address: String?=null
) : Serializable
