/*
 * Per-seat passenger record, read and written by Gson and also Serializable, holding identity,
 * passport, fare and discount data for one seat. Nullable fields stay null until they are set,
 * while isSocialDistancing defaults to false, so it always has a value.
 */
package com.pelvemex.mba.tsoperator.pojo.seats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Seats : Serializable {

    @SerializedName("is_social_distancing")
    @Expose
    var isSocialDistancing: Boolean = false

    @SerializedName("age")
    @Expose
    var age: String? = null

    /**
     * fare, discountAmount and additionalFare are nullable Doubles, so absent JSON values stay
     * null rather than becoming zero.
     */
    @SerializedName("fare")
    @Expose
    var fare: Double? = null

    @SerializedName("id_card_number")
    @Expose
    var idCardNumber: String? = null

    @SerializedName("id_card_type")
    @Expose
    var idCardType: String? = null

    @SerializedName("is_primary")
    @Expose
    var primary: Boolean? = null

    /**
     * Nullable rather than defaulting to false, so an unset value can be told apart from an
     * explicit false.
     */
    @SerializedName("is_round_trip_seat")
    @Expose
    var isRoundTripSeat: Boolean? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nationality")
    @Expose
    var nationality: String? = null

    @SerializedName("seat_number")
    @Expose
    var seatNumber: String? = null

    @SerializedName("sex")
    @Expose
    var sex: String? = null

    @SerializedName("place_of_issue")
    @Expose
    var placeOfIssue: String? = null

    @SerializedName("passport_issued_date")
    @Expose
    var passportIssueDate: String? = null

    @SerializedName("passport_expiry_date")
    @Expose
    var passportExpiryDate: String? = null

    @SerializedName("discount_amount")
    @Expose
    var discountAmount: Double? = null

    @SerializedName("additional_fare")
    @Expose
    var additionalFare: Double? = null
}
