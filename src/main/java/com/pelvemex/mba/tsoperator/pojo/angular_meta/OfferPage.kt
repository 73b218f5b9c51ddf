/*
 * Gson model of one offer: a thumbnail image URL, a larger image URL and an action URL, each null
 * if missing.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfferPage {
    @SerializedName("thumbnail_image_url")
    @Expose
    var thumbnailImageUrl: String? = null

    @SerializedName("big_image_url")
    @Expose
    var bigImageUrl: String? = null

    @SerializedName("action_url")
    @Expose
    var actionURL: String? = null
}
