/*
 * Holds one bus type entry that Gson fills from JSON by the snake_case keys in the annotations;
 * being Serializable, it can be passed whole.
 */
package com.pelvemex.mba.tsoperator.pojo.bus_type

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BusType : Serializable {
    @Expose
    @SerializedName("bus_type")
    var busType: String? = null
    @Expose
    @SerializedName("icon")
    var icon: Int? = null
    /**
     * The false initializer stays when the JSON has no such key, but an explicit JSON null still
     * sets it to null.
     */
    @Expose
    @SerializedName("is_selected")
    var isSelected: Boolean? = false
}
