/*
 * Refer-and-earn reply: a status flag and an optional Data payload read from the data key.
 */
package com.pelvemex.mba.tsoperator.pojo.refer_and_earn

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReferAndEarnModel(


    @SerializedName("data")
    @Expose
     var data: Data? = null,

    val status: Boolean

)
