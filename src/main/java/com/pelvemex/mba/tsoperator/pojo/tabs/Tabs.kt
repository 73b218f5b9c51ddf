/*
 * Gson maps the title, icon and selected_point keys here; icon is typed Int unlike the two
 * strings, and missing keys stay null.
 */
package com.pelvemex.mba.tsoperator.pojo.tabs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Tabs(
    @SerializedName("title")
    @Expose
    var title: String? = null,
    @SerializedName("icon")
    @Expose
    var icon: Int? = null,
    @SerializedName("selected_point")
    @Expose
    var selectedPoint: String? = null
)
