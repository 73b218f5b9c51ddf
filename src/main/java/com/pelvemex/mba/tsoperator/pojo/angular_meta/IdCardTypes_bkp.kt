/*
 * Gson model where each identity document type is itself a JSON key whose integer value fills its
 * own field, unlike IdCardType, which carries id and name as values. Keys contain spaces and a
 * slash, so only SerializedName can map them.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdCardTypes_bkp {
    @SerializedName("Voter ID")
    @Expose
    var voterID: Int? = null

    @SerializedName("Aadhar Card")
    @Expose
    var aadharCard: Int? = null

    @SerializedName("Passport")
    @Expose
    var passport: Int? = null

    @SerializedName("Ration Card")
    @Expose
    var rationCard: Int? = null

    /**
     * The key D/L maps to the dl property.
     */
    @SerializedName("D/L")
    @Expose
    var dl: Int? = null

    @SerializedName("Pan Card")
    @Expose
    var panCard: Int? = null

    @SerializedName("DNI")
    @Expose
    var dni: Int? = null

    @SerializedName("RUT")
    @Expose
    var rut: Int? = null

    @SerializedName("NIC")
    @Expose
    var nic: Int? = null

    @SerializedName("CI")
    @Expose
    var ci: Int? = null
}
