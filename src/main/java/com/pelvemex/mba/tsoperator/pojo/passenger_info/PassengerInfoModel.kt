/*
 * Holds one passenger's booking details as Gson maps them from snake_case JSON keys: contact,
 * company billing fields, name, title, age and PNR. Every property is nullable and starts as null,
 * so any absent key stays null.
 */
package com.pelvemex.mba.tsoperator.pojo.passenger_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PassengerInfoModel {
    /**
     * Unlike LoginWithOtp.code, this code is an Int, so a fractional value such as 1.5 fails the
     * parse.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("cust_comp_address")
    @Expose
    var custCompAddress: String? = null

    @SerializedName("cust_comp_gst_code")
    @Expose
    var custCompGstCode: String? = null

    @SerializedName("cust_comp_name")
    @Expose
    var custCompName: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("passenger_age")
    @Expose
    var passengerAge: Int? = null

    @SerializedName("passenger_name")
    @Expose
    var passengerName: String? = null

    @SerializedName("passenger_title")
    @Expose
    var passengerTitle: String? = null

    @SerializedName("pnr_number")
    @Expose
    var pnrNumber: String? = null
}
