package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.VoucherActivityPojo
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.DealForReservation
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.util.common.getPassengerDetailsArrayList
import com.pelvemex.mba.tsoperator.util.common.setPassengerDetailsArrayList
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.razorpay.PaymentResultWithDataListener
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener, DialogMultiButtonListener,
        PaymentResultWithDataListener {

    private lateinit var TAG: String
    private var dealsUrl: String? = null
    private var payGayUrl: String? = null
    private var previousPnrUrl: String? = null

    private var resId: String? = null
    private var deviceId: String? = null
    private var authToken: String? = null
    private var phoneNumber: String? = null
    private var seatsWithComma: String? = null
    private lateinit var couponType: String
    private lateinit var isAndroid: String

    private lateinit var schedules: Result
    private var useEDiscount: String? = null
    private lateinit var voucherActivityPojo: VoucherActivityPojo
    private var dealForReservation: DealForReservation? = null
    private var payCharges: List<PayGayType> = ArrayList()

    private var passengerList: List<Seats>? = null
    private var previousPnrNumber: String? = null

    var paymentpagehtml: String = ""
    var paymentinnerpagehtml: String = ""
    var ppnnr: String = ""

    private fun getUseETicket(): String {
        val eTicketDiscount = dealForReservation?.eTicketDiscount
        val value = eTicketDiscount?.dealType.let {
            if (it != null) "true" else "false"
        }
        useEDiscount = value
        return value
    }
    private fun previousPnrApi() {
        val request = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = request.getPreviousPnr(
            authToken!!,
            previousPnrNumber,
            resId,
            seatsWithComma,
            phoneNumber
        )
        previousPnrUrl = call.request().toString()
        Log.d(TAG, "previousPnrCall: previousPnrUrl $previousPnrUrl")
        ApiRepo.callRetrofit(
            call,
            this,
            previousPnrUrl!!,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }
    private fun dealsForReservationApi() {
        val request = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call =
            request.dealForReservation(
                schedules.reservationId.toString(),
                couponType,
                deviceId,
                authToken!!,
                isAndroid
            )
        dealsUrl = call.request().toString()
        Log.d(TAG, "dealsCall: dealsUrl $dealsUrl")
        ApiRepo.callRetrofit(
            call,
            this,
            dealsUrl!!,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    @Throws(UnsupportedEncodingException::class)
    private fun paymentApi(jsonObject: com.google.gson.JsonObject) {
        val checkPayPelvemex = payCharges.find { it.payGayTypeName == "PayPelvemex" }
        val checkRbPass = payCharges.find { it.payGayTypeName == "Rb Pass" }

        val gson = GsonBuilder()
            .setLenient()
            .create()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("http://203.0.113.10:3000/api/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val hashMap: MutableMap<String, String> = HashMap()
        val apiInterface = retrofit.create(ApiInterface::class.java)
        // html form header
        if (checkPayPelvemex != null) {
            if (checkRbPass == null) {
                paymentpagehtml = "<html><head><meta http-equiv='Content-Security-Policy' content='upgrade-insecure-requests'></head>" +
                        "<body><div class='size20 bold center' style='" + "text-align:center;font-size:40px; text-style:bold;'>Please wait ... Processing your ticket ... <br/><span class='red'>Please do not use Backbutton.</span></div>"
            }
        } else {
            paymentpagehtml = "<html><head><meta http-equiv='Content-Security-Policy' content='upgrade-insecure-requests'></head>" +
                    "<body><div class='size20 bold center' style='" + "text-align:center;font-size:40px; text-style:bold;'>Please wait ... Processing your ticket ... <br/><span class='red'>Please do not use Backbutton.</span></div>"
        }
        for (i in payCharges)
            Log.d(
                TAG,
                "Payment Gateway Name: ${i.payGayTypeName} Payment Gateway Id: ${i.payGayTypeId}"
            )

        for (key in jsonObject.keySet()) {
            Log.d(
                TAG,
                "keys====> " + key + "  values===> " + jsonObject[key].toString().replace("\"", "")
            )
            if (checkPayPelvemex == null) {
                if (key == "pay_gay_url") {
                    paymentpagehtml =
                        paymentpagehtml + "<form id='payment-form' name = 'payment-form' method='post' action='" + TextUtils.htmlEncode(
                            jsonObject[key].toString()
                                .replace("\"", "")
                        ) + "'>"
                } else {
                    paymentinnerpagehtml =
                        paymentinnerpagehtml + "<input type='hidden' name='" + TextUtils.htmlEncode(key) + "' value='" + TextUtils.htmlEncode(
                            jsonObject[key].toString()
                                .replace("\"", "")
                        ) + "'>"
                }

                if (key == "pnr_number") {
                    ppnnr = jsonObject[key].toString().replace("\"", "")
                }

            }
            if (jsonObject[key].toString().contains("{")) {
                Log.d(TAG, "keys====> requestBody " + jsonObject[key].asString.trim())
                val html = jsonObject[key].asString.trim()
                val htmlEncode = URLEncoder.encode(html, "utf-8")
                hashMap[key] = htmlEncode
            } else if (jsonObject[key].toString() == "null") {
                hashMap[key] = getString(R.string.empty).replace("\"", "")
            } else {
                hashMap[key] = jsonObject[key].toString().trim().replace("\"", "")
            }
        }
        // Without PayPelvemex the built form is submitted from the gateway page
        if (checkPayPelvemex == null) {
            paymentpagehtml += paymentinnerpagehtml
            paymentpagehtml += "</form>" +
                    "<script type='text/javascript'>document.getElementById('payment-form').submit();</script>" +
                    "</body></html>"

            Log.d(TAG, "Full form " + paymentpagehtml)

            intent = Intent(this, PaymentGatewayActivity::class.java)
            val htmlResponse = HtmlResponse()
            val passengerDetailsArrayList = passengerList as ArrayList<Seats>
            setVoucherActivityPojo()
            setPassengerDetailsArrayList(passengerDetailsArrayList)
            htmlResponse.htmlBody = paymentpagehtml
            intent.putExtra(getString(R.string.HTML_BODY), htmlResponse as Serializable)
            intent.putExtra(getString(R.string.PNR_NUMBER), ppnnr)
            intent.putExtra("VoucherActivityPojo", voucherActivityPojo as Serializable)

            intent.putExtra("PassengerList", getPassengerDetailsArrayList() as Serializable)

            startActivity(intent)

        } else {
            //FOR PAYBITLA OPERATOR
            val call = apiInterface.payment(payGayUrl!!, hashMap)
            payGayUrl = call.request().toString()
            Log.d(TAG, "paymentCall: payGayUrl " + payGayUrl + "  " + hashMap.size)
            ApiRepo.callRetrofit(
                call,
                this,
                payGayUrl!!,
                this,
                findViewById(R.id.progress_bar),
                this
            )
        }
    }
}
