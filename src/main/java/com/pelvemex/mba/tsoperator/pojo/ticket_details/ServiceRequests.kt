/*
 * Gson-filled, Serializable holder for the service_requests lists. panic elements keep whatever
 * runtime types Gson picks, while toilet_break holds strings.
 */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ServiceRequests : Serializable {
    @SerializedName("panic")
    @Expose
    var panic: List<Any>? = null

    @SerializedName("toilet_break")
    @Expose
    var toiletBreak: List<String>? = null

}
