/* Gson model of service_details: the coach layout, stages, fares and policies of one service. */
package com.pelvemex.mba.tsoperator.pojo.service_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancellationPolicyModel

/**
 * Every field except isSocialDistancingGuaranteed is nullable and stays null when its key is
 * missing, so each must be null-checked before use.
 */
class ServiceDetails {
    @SerializedName("message") @Expose var message: String? = null
    /**
     * Typed Any?, so the origin arrives as a Double when it is a JSON number and as a String when
     * it is quoted.
     */
    @SerializedName("origin") @Expose var origin: Any? = null
    @SerializedName("duration") @Expose var duration: String? = null
    @SerializedName("payment_page_banner") @Expose var paymentPageBanner: String? = null
    @SerializedName("is_service_tax_applicable") @Expose var isServiceTaxApplicable: Boolean? = null
    @SerializedName("is_gst_applicable") @Expose var isGstApplicable: Boolean? = null
    /* tested directly in `if (...)`, so never null */
    @SerializedName("is_social_distancing_guaranteed") @Expose var isSocialDistancingGuaranteed: Boolean = false
    @SerializedName("popup_details") @Expose var popupDetails: PopupDetails? = null
    @SerializedName("all_fare_details") @Expose var allFareDetails: List<String>? = null
    @SerializedName("cancellation_policies") @Expose var cancellationPolicies: List<CancellationPolicyModel>? = null
    /**
     * Holders stores this list with setStageDetails, and stores separate boarding and dropping
     * lists with setBoarding and setDropping.
     */
    @SerializedName("stage_details") @Expose var stageDetails: List<StageDetail>? = null
    /**
     * Nests the grid size, the driver side and every SeatDetail of the coach.
     */
    @SerializedName("coach_details") @Expose var coachDetails: CoachDetails? = null
}
