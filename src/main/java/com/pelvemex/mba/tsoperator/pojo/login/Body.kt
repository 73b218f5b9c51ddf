/* Body of LoginModel and SignUpModel: the logged-in customer and a message. */
package com.pelvemex.mba.tsoperator.pojo.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Body {
    @SerializedName("message") @Expose var message: String? = null
    @SerializedName("customer") @Expose var customer: Customer? = null
}
