/*
 * Models one route result filled by Gson from the JSON keys named in each @SerializedName. Nested
 * lists reuse BoardingPointDetail, BusAmenity, DropOffDetail and CancellationPolicy, while the
 * matching id fields keep their values as single strings. Every property starts null except
 * description and is_show_description, so only the nullable ones reveal a missing key.
 */
package com.pelvemex.mba.tsoperator.pojo.available_routes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result {
    @SerializedName("amenities")
    @Expose
     var amenities: List<String>? = null

    @SerializedName("arr_time")
    @Expose
     var arrTime: String? = null

    @SerializedName("available_seats")
    @Expose
     var availableSeats: Int? = null

    @SerializedName("boarding_point_details")
    @Expose
     var boardingPointDetails: List<BoardingPointDetail>? = null

    @SerializedName("boarding_point_ids")
    @Expose
     var boardingPointIds: String? = null

    @SerializedName("bus_amenities")
    @Expose
     var busAmenities: List<BusAmenity>? = null

    @SerializedName("bus_type")
    @Expose
     var busType: String? = null

    @SerializedName("bus_type_id")
    @Expose
     var busTypeId: Int? = null

    @SerializedName("cancellation_policy")
    @Expose
     var cancellationPolicy: List<CancellationPolicy>? = null

    @SerializedName("commission")
    @Expose
    var commission: String? = null

    @SerializedName("dep_time")
    @Expose
     var depTime: String? = null

    @SerializedName("destination")
    @Expose
     var destination: String? = null

    @SerializedName("destination_id")
    @Expose
     var destinationId: Int? = null

    /**
     * Typed Any because the JSON value type is not fixed: Gson yields a String, a Double for any
     * number, a Boolean, a map or a list. Callers must check the runtime type before use; for
     * example, 10 arrives as 10.0.
     */
    @SerializedName("discount_percentage")
    @Expose
    var discountPercentage: Any? = null

    @SerializedName("discounted_price")
    @Expose
    var discountedPrice: Any? = null

    @SerializedName("drop_off_details")
    @Expose
     var dropOffDetails: List<DropOffDetail>? = null

    @SerializedName("dropoff_point_ids")
    @Expose
     var dropoffPointIds: String? = null

    @SerializedName("duration")
    @Expose
     var duration: String? = null

    @SerializedName("fare_str")
    @Expose
     var fareStr: String? = null

    @SerializedName("fare")
    @Expose
    var fare: Any? = null


    /**
     * This is a separate key from fare_str above, and it is typed Any like the discount fields.
     */
    @SerializedName("fare_string")
    @Expose
    var fareString: Any? = null

    @SerializedName("id")
    @Expose
     var id: Int? = null

    @SerializedName("is_apply_bp_dp_fare")
    @Expose
     var isApplyBpDpFare: Boolean? = null

    @SerializedName("is_bima")
    @Expose
     var isBima: Boolean? = null

    @SerializedName("is_cancellable")
    @Expose
     var isCancellable: String? = null

    @SerializedName("is_service_tax_applicable")
    @Expose
     var isServiceTaxApplicable: Boolean? = null

    @SerializedName("last_boarding_stage_time")
    @Expose
     var lastBoardingStageTime: String? = null

    @SerializedName("name")
    @Expose
     var name: String? = null

    @SerializedName("number")
    @Expose
     var number: String? = null

    @SerializedName("origin")
    @Expose
     var origin: String? = null

    @SerializedName("origin_id")
    @Expose
     var originId: Int? = null

    @SerializedName("reservation_id")
    @Expose
     var reservationId: Int? = null

    @SerializedName("social_distancing_guaranteed")
    @Expose
    var socialDistancingGuaranteed: Boolean? = null

    @SerializedName("status")
    @Expose
     var status: String? = null

    @SerializedName("tax_status")
    @Expose
     var taxStatus: String? = null

    @SerializedName("total_seats")
    @Expose
     var totalSeats: Int? = null

    /**
     * Defaults to an empty string when the key is absent, but an explicit JSON null still
     * overwrites it with null, so the type stays nullable.
     */
    @SerializedName("description")
    @Expose
     var description: String? = ""

    /**
     * A non-null Boolean compiles to a primitive field, so Gson skips a JSON null here and the
     * false default remains.
     */
    @SerializedName("is_show_description")
    @Expose
    var is_show_description : Boolean = false


}
