/*
 * Gson maps the sort_by_title and is_checked JSON keys onto these two nullable properties, which
 * stay null when the keys are absent.
 */
package com.pelvemex.mba.tsoperator.pojo.sort_by

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SortBy(
    @SerializedName("sort_by_title")
    @Expose
    var sortByTitle: String? = null,
    @SerializedName("is_checked")
    @Expose
    var isChecked: Boolean? = null
)
