/* Gson body of update_personal_info. */
package com.pelvemex.mba.tsoperator.pojo.update_personal_info.Request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * authToken travels in the JSON body. Every field is a nullable String, so ids such as
 * nationalityId and cityId are sent as text, and a default Gson omits fields left null.
 */
class UpdatePersonalInfoRequest {
    @SerializedName("auth_token") @Expose var authToken: String? = null
    @SerializedName("title") @Expose var title: String? = null
    @SerializedName("name") @Expose var name: String? = null
    @SerializedName("last_name") @Expose var lastName: String? = null
    @SerializedName("dob") @Expose var dob: String? = null
    @SerializedName("emergency_phone") @Expose var emergencyPhone: String? = null
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("nationality_id") @Expose var nationalityId: String? = null
    /**
     * Takes the code of a State from state_list, not its name. State.toString returns the name for
     * display.
     */
    @SerializedName("state_code") @Expose var stateCode: String? = null
    @SerializedName("city_id") @Expose var cityId: String? = null
    @SerializedName("address") @Expose var address: String? = null
}
