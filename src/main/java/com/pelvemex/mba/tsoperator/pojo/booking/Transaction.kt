/* Gson model of one my_bookings transaction; passed between screens as a Serializable extra. */
package com.pelvemex.mba.tsoperator.pojo.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements java.io.Serializable, so instances can be written with Java serialization; every
 * field is nullable and stays null when Gson finds no matching key in the JSON.
 */
class Transaction : Serializable {
    @SerializedName("pnr_number") @Expose var pnrNumber: String? = null
    @SerializedName("origin_name") @Expose var originName: String? = null
    @SerializedName("destination_name") @Expose var destinationName: String? = null
    @SerializedName("travel_date") @Expose var travelDate: String? = null
    @SerializedName("transaction_status") @Expose var transactionStatus: String? = null
    /**
     * Boxed Boolean: a missing key leaves null, so callers must treat null apart from false, e.g.
     * with == true rather than unboxing.
     */
    @SerializedName("is_feedback_submitted") @Expose var isFeedbackSubmitted: Boolean? = null
    @SerializedName("e_phone_booking") @Expose var ePhoneBooking: Boolean? = null
    @SerializedName("boarding_point") @Expose var boardingPoint: String? = null
    @SerializedName("time") @Expose var time: String? = null
    @SerializedName("landmark") @Expose var landmark: String? = null
    /**
     * Coordinates arrive as strings, not numbers, so using them as a map position needs parsing,
     * which fails on blank or malformed text.
     */
    @SerializedName("latitude") @Expose var latitude: String? = null
    @SerializedName("longitude") @Expose var longitude: String? = null
}
