/*
 * Request body that sends the profile image string under the key profile_img.
 */
package com.pelvemex.mba.tsoperator.pojo.profile_pic_update.Request

import com.google.gson.annotations.SerializedName

class ProfilePicUpdateRequest {

    @SerializedName("profile_img")
    var profileImg: String? = null

}
