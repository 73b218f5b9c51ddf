/* Gson model of one coach cell; the berth/deck/gangway flags are also worked out by CoachActivity. */
package com.pelvemex.mba.tsoperator.pojo.service_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SeatDetail {
    @SerializedName("number") @Expose var number: String? = null
    @SerializedName("type") @Expose var type: String? = null
    /**
     * Grid position of the cell, inside the grid whose size CoachDetails gives as noOfRows and
     * noOfCols.
     */
    @SerializedName("row_id") @Expose var rowId: Int? = null
    @SerializedName("col_id") @Expose var colId: Int? = null
    @SerializedName("row_span") @Expose var rowSpan: Int? = null
    @SerializedName("floor_type") @Expose var floorType: String? = null
    @SerializedName("available") @Expose var available: Boolean? = null
    /* compared with both a Double and a String by CoachActivity */
    @SerializedName("fare") @Expose var fare: Any? = null
    /**
     * This field keeps the JSON key as its Kotlin name. Like fare, it is typed Any?, so Gson
     * stores a JSON number as a Double and quoted text as a String.
     */
    @SerializedName("base_fare_filter") @Expose var base_fare_filter: Any? = null
    @SerializedName("reservable") @Expose var reservable: Boolean? = null
    @SerializedName("is_berth") @Expose var isBerth: Boolean? = null
    @SerializedName("is_seat") @Expose var isSeat: Boolean? = null
    @SerializedName("is_upper") @Expose var isUpper: Boolean? = null
    @SerializedName("is_lower") @Expose var isLower: Boolean? = null
    @SerializedName("is_gangway") @Expose var isGangway: Boolean? = null
    @SerializedName("is_break") @Expose var isBreak: Boolean? = null
    @SerializedName("is_ladies_seat") @Expose var isLadiesSeat: Boolean? = null
    @SerializedName("is_gents_seat") @Expose var isGentsSeat: Boolean? = null
    @SerializedName("is_horizontal") @Expose var isHorizontal: Boolean? = null
    /**
     * This is a non-null flag with a default of false. Gson keeps that default when the key is
     * absent, because the class's no-argument constructor runs the initializer.
     */
    @SerializedName("is_social_distancing") @Expose var isSocialDistancing: Boolean = false
}
