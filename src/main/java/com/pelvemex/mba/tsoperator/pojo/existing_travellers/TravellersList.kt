/*
 * Gson target for one saved traveller, Serializable so a whole entry can pass through Java
 * serialization. Keys with a fixed type use String, Int or Boolean, and the rest are Any, holding
 * whatever Gson's default mapping gives.
 */
package com.pelvemex.mba.tsoperator.pojo.existing_travellers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TravellersList : Serializable {

    @SerializedName("address")
    @Expose
    var address: Any? = null

    /**
     * As Any, a JSON number arrives as a Double, so an age of 30 reads back as 30.0, while a
     * string age stays a string.
     */
    @SerializedName("age")
    @Expose
    var age: Any? = null

    @SerializedName("alternative_number")
    @Expose
    var alternativeNumber: Any? = null

    @SerializedName("city")
    @Expose
    var city: Any? = null

    @SerializedName("city_key")
    @Expose
    var cityKey: Any? = null

    @SerializedName("comments")
    @Expose
    var comments: Any? = null

    @SerializedName("current_state")
    @Expose
    var currentState: Any? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: Int? = null

    @SerializedName("date_of_birth")
    @Expose
    var dateOfBirth: Any? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * IdCard and IdCardDetailsHash implement Serializable as well, since Java serialization writes
     * these field values and fails on any that do not.
     */
    @SerializedName("id_card")
    @Expose
    var idCard: IdCard? = null

    @SerializedName("id_card_details_hash")
    @Expose
    var idCardDetailsHash: IdCardDetailsHash? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nationality")
    @Expose
    var nationality: Any? = null

    @SerializedName("nationality_key")
    @Expose
    var nationalityKey: Any? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null

    @SerializedName("state")
    @Expose
    var state: Any? = null

    @SerializedName("state_key")
    @Expose
    var stateKey: Any? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    /**
     * The only field with a non-null default: a missing is_selected key leaves it false, while an
     * explicit JSON null still sets it to null.
     */
    @SerializedName("is_selected")
    @Expose
    var isSelected: Boolean? = false
}
