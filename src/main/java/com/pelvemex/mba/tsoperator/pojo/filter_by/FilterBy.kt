/* A departure/arrival time-window chip of the filter screen; passed back in a Serializable list. */
package com.pelvemex.mba.tsoperator.pojo.filter_by

import java.io.Serializable

class FilterBy : Serializable {
    var time: String? = null
    var icon: Int? = null
    var isSelected: Boolean? = false
}
