/* Gson model of personal_info: the customer profile shown and edited on the profile screens. */
package com.pelvemex.mba.tsoperator.pojo.personal_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson uses the no-argument constructor, so idCardDetails starts as an empty list when its key is
 * absent; an explicit JSON null would still set it to null despite its non-null type.
 */
class PersonalInfoResponse {
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("title") @Expose var title: String? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("last_name") @Expose var lastName: String? = null
    @SerializedName("dob") @Expose var dob: String? = null
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null
    @SerializedName("emergency_phone") @Expose var emergencyPhone: String? = null
    @SerializedName("address") @Expose var address: String? = null
    @SerializedName("profile_pic") @Expose var profilePic: String? = null
    /**
     * nationalityId and stateCode are Any?, so Gson fills them with whatever JSON type arrives: a
     * number becomes a Double (5 becomes 5.0) and text a String, so compare them through
     * toString() with care.
     */
    @SerializedName("nationality_id") @Expose var nationalityId: Any? = null
    @SerializedName("nationality") @Expose var nationality: String? = null
    @SerializedName("state_code") @Expose var stateCode: Any? = null
    @SerializedName("state") @Expose var state: String? = null
    @SerializedName("city_id") @Expose var cityId: String? = null
    @SerializedName("city") @Expose var city: String? = null
    /* assigned to a non-null MutableList field of EditPersonalDetails */
    @SerializedName("id_card_details") @Expose var idCardDetails: MutableList<IdCardTypePersonalInfo> = ArrayList()
}
