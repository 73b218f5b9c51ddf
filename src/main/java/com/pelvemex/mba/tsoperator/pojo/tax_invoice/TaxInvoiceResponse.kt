/* Gson model of get_tax_invoice_pdf_url: status 200 with a pdf_url, or code/message. */
package com.pelvemex.mba.tsoperator.pojo.tax_invoice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TaxInvoiceResponse {
    @SerializedName("status") @Expose var status: Int? = null
    @SerializedName("code") @Expose var code: Int? = null
    @SerializedName("pdf_url") @Expose var pdfUrl: String? = null
    @SerializedName("message") @Expose var message: String? = null
}
