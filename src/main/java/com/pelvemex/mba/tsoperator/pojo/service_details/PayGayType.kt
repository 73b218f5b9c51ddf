/* A payment gateway: id and name from meta payment_types ("id:name") or pg_charges. */
package com.pelvemex.mba.tsoperator.pojo.service_details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayGayType {
    @SerializedName("pay_gay_type_id") @Expose var payGayTypeId: String? = null
    @SerializedName("pay_gay_type_name") @Expose var payGayTypeName: String? = null
}
