/*
 * Holds one passenger's personal, identity-document and seat-fare details as a Gson-mapped object,
 * each property bound to a snake_case JSON key by @SerializedName. Every property is nullable and
 * starts as null, so a key missing from the JSON leaves its property null. With Gson's default
 * settings, null properties are left out when the object is serialized.
 */
package com.pelvemex.mba.tsoperator.pojo.travellers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Travellers
{
@SerializedName("first_name")
@Expose
var firstName: String? = null

@SerializedName("last_name")
@Expose
var lastName: String? = null

@SerializedName("gender")
@Expose
var gender: String? = null

// Age is declared as a String, so Gson writes it as a JSON string rather than a number.
@SerializedName("age")
@Expose
var age: String? = null

@SerializedName("seat_number")
@Expose
var seatNumber: String? = null

// Fare, discount and additional fare are kept as separate values; nothing here adds them into a
// total.
@SerializedName("fare")
@Expose
var fare: Double? = null

@SerializedName("nationality")
@Expose
var nationality: String? = null

@SerializedName("passport_expiry_date")
@Expose
var passportExpiryDate: String? = null

@SerializedName("passport_issued_date")
@Expose
var passportIssueDate: String? = null

@SerializedName("place_of_issue")
@Expose
var placeOfIssue: String? = null

@SerializedName("id_card_number")
@Expose
var idCardNumber: String? = null

@SerializedName("id_card_type")
@Expose
var idCardType: Int? = null

@SerializedName("is_primary")
@Expose
var isPrimary: Boolean? = null

@SerializedName("discount_amount")
@Expose
var discountAmount: Double? = null

@SerializedName("additional_fare")
@Expose
var additionalFare: Double? = null

@SerializedName("journey_type")
@Expose
var journeyType: String? = null

@SerializedName("is_round_trip_seat")
@Expose
var isRoundTripSeat: Boolean? = null

@SerializedName("is_ladies_seat")
@Expose
var ladiesSeat: Boolean? = null


}
