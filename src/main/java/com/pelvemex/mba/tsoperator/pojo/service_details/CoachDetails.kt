/* Gson model of the coach grid of a service: size, driver side and seats. */
package com.pelvemex.mba.tsoperator.pojo.service_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoachDetails {
    @SerializedName("no_of_rows") @Expose var noOfRows: Int? = null
    @SerializedName("no_of_cols") @Expose var noOfCols: Int? = null
    @SerializedName("driver_position") @Expose var driverPosition: String? = null
    @SerializedName("seat_details") @Expose var seatDetails: List<SeatDetail>? = null
}
