/*
 * Wraps one HTML body string from a Gson-parsed reply, and is Java Serializable.
 */
package com.pelvemex.mba.tsoperator.pojo.payment_html_response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HtmlResponse : Serializable{

    @SerializedName("html_body")
    @Expose
     var htmlBody: String? = null

}
