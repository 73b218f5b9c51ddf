/*
 * Gson model of theme colours, each kept as the raw string from its JSON key; a null value means
 * the server omitted that key, so callers need their own fallback colour.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppColorCodes {
    /**
     * The SerializedName, not the property name, decides the JSON key: homeHeadingTextColor reads
     * home_page_heading_text_color.
     */
    @SerializedName("home_page_heading_text_color")
    @Expose
    var homeHeadingTextColor: String? = null

    @SerializedName("text_title_color")
    @Expose
    var textTitleColor: String? = null

    @SerializedName("section_header_text_color")
    @Expose
    var sectionHeaderTextColor: String? = null

    /**
     * Property names are shortened from their keys, e.g. bookingTxtColor reads
     * booking_details_text_color and bookingBgColor reads booking_details_bg_color.
     */
    @SerializedName("booking_details_text_color")
    @Expose
    var bookingTxtColor: String? = null

    @SerializedName("text_field_placeholder_color")
    @Expose
    var textFieldPlaceholderColor: String? = null

    @SerializedName("booking_details_bg_color")
    @Expose
    var bookingBgColor: String? = null

    @SerializedName("icons_and_buttons_color")
    @Expose
    var iconsAndButtonsColor: String? = null

    @SerializedName("nav_bg_color")
    @Expose
    var navBgColor: String? = null

    @SerializedName("view_bg_color")
    @Expose
    var viewBgColor: String? = null

    @SerializedName("home_background_color")
    @Expose
    var homeBgColor: String? = null
}
