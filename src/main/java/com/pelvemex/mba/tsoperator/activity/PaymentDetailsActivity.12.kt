package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.AppliedCouponAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.DealForReservation
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.Details
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.SmartMile
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakupModel
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pojo.validate_coupon.ValidateCouponModel
import com.pelvemex.mba.tsoperator.pojo.validate_coupon_otp.ValidateCouponOtp
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener, PaymentResultWithDataListener,
    DialogMultiButtonListener {

    private val TAG = javaClass.simpleName
    private var fareBreakupUrl: String? = ""
    private var couponUrl: String? = ""
    private var offerCouponList: List<OfferCoupon>? = null
    private var promoCouponList: List<PromotionCoupon>? = null
    private var smartMilesList: List<SmartMile>? = null
    private var pnrNumber: String? = ""
    private var previousPnrUrl: String? = null
    private var dealsUrl: String? = null
    private var ticketDetailsModel: TicketDetailsModel? = null
    lateinit var dialog: AlertDialog
    private var appliedCouponList: MutableList<AppliedCoupon> = mutableListOf()
    private var bookTicketUrl: String? = ""
    private var orderId: String = ""
    private var payMethodId: String? = ""
    private var payGayUrl: String? = ""
    private var htmlBody: String = ""
    private var couponOtpUrl: String? = ""
    private var roundTripUrl: String? = ""
    private var key: String = ""
    private var customerBalanceUrl: String? = ""
    private var totalPayableFare: Double = 0.0
    private lateinit var alertBuilder: AlertDialog
    private var couponDetails: MutableList<CouponDetails> = mutableListOf()
    private lateinit var appliedCouponAdapter: AppliedCouponAdapter
    private var dealForReservation: DealForReservation? = null
    private var couponCode: String? = ""
    private var boardingDestination: String? = ""
    private var email: String? = ""
    private var dialogType : String?=""
    private var offerCoupon : String?=""

    // Handles each API response according to the url of the request it answers.
    override fun success(url: String, response: Any) {
        if (url == fareBreakupUrl) {
            val fareBreakupModel = response as FareBreakupModel
            fareBreakupResponse(fareBreakupModel)
            Log.d(TAG, "success: fareBreakup response ${Gson().toJson(fareBreakupModel)}")
            Log.d(TAG, "success: fareBreakup response $fareBreakupModel")
        }

        if (url == bookTicketUrl) {
            if (this::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
            try {
                val bookEticketResponse = response as JsonObject
                Log.d(TAG, "bookEticketResponse====> $bookEticketResponse")

                if (bookEticketResponse.has("message")) {
                    htmlBody = "Failed"

                    if(bookEticketResponse.has("code")){
                        val code = bookEticketResponse["code"].toString()
                        if(code == "443"){
                            dialogType = getString(R.string.ERROR_BOOKING)
                            dialog = DialogUtils.alertFunction(this,"Wallet Booking", bookEticketResponse["message"].toString().replace("\"", ""),"PAY ONLINE", "ADD MONEY",this@PaymentDetailsActivity)
                        } else {
                            if(payMethodId == "1") {
                                updateFirebase("bookonline", "bookOnlineFailure", context = this)
                            } else if(payMethodId == "2") {
                                updateFirebase("phonebooking", "phoneBookingFailure", context = this)
                            } else if (payMethodId == "3") {
                                updateFirebase("walletbooking", "walletBookingFailure", context = this)
                            }
                            toast(bookEticketResponse["message"].toString().replace("\"", ""))
                        }
                    }
                } else if (bookEticketResponse.has("order_id") && bookEticketResponse.has("merchant_id")
                    && bookEticketResponse.has("pnr_number") && bookEticketResponse.has("is_razorpay_payment")
                ) {
                    this.orderId = (bookEticketResponse.get("order_id").asString).trim()
                    val merchantIdEncrypted = bookEticketResponse.get("merchant_id").asString
                    val pnrNo = bookEticketResponse.get("pnr_number").asString
                    val payT = bookEticketResponse.get("is_razorpay_payment")
                    val isRazorpayPayment = payT.asString
                    val amount = bookEticketResponse.get("amount").asString

                    val merchantId = decryptMerchantId(merchantIdEncrypted)
                    Log.d(TAG, "success: merchantId decoded")

                    val email = bookEticketResponse.get("email_id").asString
                    val mobile = bookEticketResponse.get("phone_no").asString

                    if (this.orderId.isNotEmpty() && this.orderId != "null" &&
                        merchantId.isNotEmpty() && merchantId != "null" &&
                        pnrNo.isNotEmpty() && pnrNo != "null" &&
                        isRazorpayPayment.equals("true", ignoreCase = true)
                    ) {

                        pnrNumber = pnrNo

                        razorPayPayment(
                            merchantId,
                            AppData.operatorName,
                            "Ticket Booking",
                            "https://s3.amazonaws.com/rzp-mobile/images/rzp.png",
                            "#3399cc",
                            "INR",
                            this.orderId,
                            amount,
                            email,
                            mobile
                        )

                    }

                } else if (bookEticketResponse.has("passenger_details")) {
                    var origin = ""
                    var destination = ""
                    htmlBody = bookEticketResponse.toString()
                    if (bookEticketResponse.has("ticket_number")) {
                        pnrNumber = bookEticketResponse["ticket_number"].toString().replace("\"", "")
                    }
                    if (bookEticketResponse.has("origin")) {
                        origin = bookEticketResponse["origin"].toString()
                    }

                    if (bookEticketResponse.has("destination"))
                        destination = bookEticketResponse["destination"].toString()

                    boardingDestination ="$origin - $destination"

                    val gson = Gson()
                    ticketDetailsModel = gson.fromJson(bookEticketResponse.toString(), TicketDetailsModel::class.java)
                    if(payMethodId == "1") {
                        updateFirebase("bookonline", "bookOnlineSuccess", context = this)
                        firebaseLogEvent(this, "payment_details", "payment_success", "book online payment success")
                    } else if(payMethodId == "2") {
                        updateFirebase("phonebooking", "phoneBookingSuccess", context = this)
                        firebaseLogEvent(this, "payment_details", "payment_success", "phone booking payment success")
                    } else if(payMethodId == "3") {
                        updateFirebase("walletbooking", "walletBookingSuccess", context = this)
                        firebaseLogEvent(this, "payment_details", "payment_success", "wallet booking payment success")
                    }
                    DialogUtils.customSingleButtonDialog(this,getString(R.string.viewTicketMessage), "VIEW TICKET", R.drawable.ic_right,this@PaymentDetailsActivity)

                } else {
                    if (bookEticketResponse.has("pay_gay_url")) {
                        payGayUrl = bookEticketResponse["pay_gay_url"].toString().replace("\"", "")
                    }
                    try {
                        if (bookEticketResponse.has("pnr_number")) {
                            pnrNumber = bookEticketResponse["pnr_number"].toString().replace("\"", "")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Log.d(TAG, "couponDetails=> ${couponDetails.size} totalPayableFare $totalPayableFare")
                    if (totalPayableFare == 0.0) {
                        if (bookEticketResponse.has("pnr_number")) {
                            pnrNumber = bookEticketResponse["pnr_number"].toString().replace("\"", "")
                        }
                        if(payMethodId == "1") {
                            updateFirebase("bookonline", "bookOnlineSuccess", context = this)
                            firebaseLogEvent(this, "payment_details", "payment_success", "book online payment success")
                        } else if(payMethodId == "2") {
                            updateFirebase("phonebooking", "phoneBookingSuccess", context = this)
                            firebaseLogEvent(this, "payment_details", "payment_success", "phone booking payment success")
                        } else if(payMethodId == "3") {
                            updateFirebase("walletbooking", "walletBookingSuccess", context = this)
                            firebaseLogEvent(this, "payment_details", "payment_success", "wallet booking payment success")
                        }

                        DialogUtils.customSingleButtonDialog(this,getString(R.string.viewTicketMessage), "VIEW TICKET", R.drawable.ic_right,this@PaymentDetailsActivity)

                    } else {
                        if (isNetworkAvailable(this)) {
                            paymentApi(bookEticketResponse)
                        } else {
                            noNetworkToast(this)
                        }
                    }
                }
            } catch (exception: Exception) {
                Log.d(TAG, "exceptionMessage " + exception.message)
            }
        }

        if (url == payGayUrl) {
            htmlBody = response.toString()
            Log.d(TAG, "htmlBody Response $htmlBody")
            if (htmlBody != "Failed" && !htmlBody.contains("passenger_details")) {
                AppData.addMoney = false
                intent = Intent(this, PaymentGatewayActivity::class.java)
                val htmlResponse  = HtmlResponse()
                htmlResponse.htmlBody = htmlBody
                intent.putExtra(getString(R.string.HTML_BODY),htmlResponse)
                intent.putExtra(getString(R.string.PNR_NUMBER),pnrNumber)
                startActivity(intent)
            }
        }

        if (url == previousPnrUrl) {
            try {
                val isPnrResponse = response as JsonObject
                val code = if (isPnrResponse.has("code")) isPnrResponse["code"].asInt else 0
                if (code == 404) {
                    if (isPnrResponse.has("code")) {
                        val message = isPnrResponse.get("message").toString()
                        if (message.isNotEmpty()) {
                            toast(message.replace("\"", ""))
                        }
                    }
                } else {
                    if (isPnrResponse.has("previous_pnr_number")) {
                        val previousPnrNumber = isPnrResponse.get("previous_pnr_number")
                        findViewById<TextView>(R.id.tvPnrNumber).text =
                            "PNR- " + previousPnrNumber.toString().replace("\"", "")
                    }
                    if (isPnrResponse.has("pnr_discount_amount")) {
                        val pnrDiscountAmount = isPnrResponse.get("pnr_discount_amount")
                        findViewById<TextView>(R.id.tvPnrDiscount).text =
                            AppData.currencyType + " " + pnrDiscountAmount
                    }

                    findViewById<LinearLayout>(R.id.layout_chk_pnr).gone()
                    findViewById<LinearLayout>(R.id.layout_applied_pnr).visible()
                    if (isNetworkAvailable(this@PaymentDetailsActivity)) {
                        fareBreakupApi()
                    } else {
                        noNetworkToast(this@PaymentDetailsActivity)
                    }

                }

            } catch (exception: Exception) {
                Log.d(TAG, "exceptionMessage " + exception.message)
            }
        }

        if (url == dealsUrl) {
            dealForReservation = response as DealForReservation

            if (!dealForReservation?.message.isNullOrEmpty()) {
                if (isNetworkAvailable(this)) {
                    fareBreakupApi()
                } else {
                    noNetworkToast(this)
                }

            } else {
                val resIdDetails = dealForReservation!!.resIdDetails!!
                val details: Details = resIdDetails[0].details!!

                details.offerCoupon?.let {
                    offerCouponList = it
                }

                details.promotionCoupons?.let {
                    promoCouponList = it
                }

                details.smartMiles?.let {
                    smartMilesList = it
                }

                dealForReservation
                    ?.eTicketDiscount
                    ?.dealType
                    ?.let {
                        getUseETicket()
                    }

                setOffersAdapter()
                if (isNetworkAvailable(this)) {
                    fareBreakupApi()
                } else {
                    noNetworkToast(this)
                }
            }
        }

        if (url == couponUrl) {
            try {
                val couponResponse = response as ValidateCouponModel
                val outerCode = couponResponse.code
                val result =
                    couponResponse.result?.get(0)?.code// it shows 200 if coupon is applied

                Log.d(TAG,"isCouponValidateWithOtp ${AppData.couponValidateWithOtp}")
                if (outerCode == 200 && result == 200) {
                    findViewById<TextInputEditText>(R.id.etCouponCode).setText(
                        getString(R.string.empty)
                    )
                    findViewById<LinearLayout>(R.id.layout_cash_coupon).gone()
                    findViewById<RelativeLayout>(R.id.layout_add_more_coupon).visible()
                    val couponAmount = couponResponse.result?.get(0)?.couponAmount
                    val dataForCoupon = CouponDetails()
                    dataForCoupon.couponCode = couponCode
                    dataForCoupon.email = email
                    couponDetails.add(dataForCoupon)

                    findViewById<LinearLayout>(R.id.layout_applied_coupon).visible()
                    setAppliedCouponAdapter()

                    val appliedCoupon = AppliedCoupon()
                    appliedCoupon.couponPrice = couponAmount.toString()
                    appliedCoupon.couponCode = couponCode
                    if (!AppData.allowCashCouponValidationWithPhoneNumber) {
                        appliedCoupon.email = email
                    } else {
                        if (Patterns.PHONE.matcher(email).matches()) {
                            appliedCoupon.phoneNumber = email
                        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            appliedCoupon.email = email
                        }
                    }

                    appliedCouponList.add(appliedCoupon)
                    appliedCouponAdapter.notifyData(appliedCouponList)
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else {
                        noNetworkToast(this)
                    }

                } else {
                    if (AppData.couponValidateWithOtp) {
                        if (outerCode == 200) {
                            val phoneNumber = couponResponse.result?.get(0)?.mobile
                            key = couponResponse.result?.get(0)?.key!!
                            DialogUtils.customMultipleButtonDialog(
                                this, getString(R.string.otpVerification),
                                "${getString(R.string.otpMessage)} $phoneNumber",getString(R.string.enterOtp),getString(R.string.cancel),
                                getString(R.string.resendOtp),getString(R.string.submit),this
                            )
                        } else {
                            toast(couponResponse.message!!)
                        }
                    } else {
                        toast(couponResponse.message!!)
                    }
                }
            } catch (exception: Exception) {
                Log.d(TAG, "exceptionMsg ${exception.message}")
            }
        }

        if (url == roundTripUrl) {
            try {
                Log.d(TAG, "success: RoundTrip Call")
                val jsonObject = response as JsonObject
                Log.d(TAG, "success: RoundTrip Call $jsonObject")
                if (jsonObject.has("message")) {
                    htmlBody = "Failed"
                    toast(jsonObject["message"].toString())

                } else if (jsonObject.has("passenger_details")) {
                    var origin = ""
                    var destination = ""
                    htmlBody = jsonObject.toString()
                    Log.d(TAG, "jsonObject====> $jsonObject")

                    if (jsonObject.has("origin")) {
                        origin = jsonObject["origin"].toString()
                    }
                    if (jsonObject.has("destination")) {
                        destination = jsonObject["destination"].toString()
                    }
                    if (jsonObject.has("round_trip_number")) {
                        pnrNumber = jsonObject["round_trip_number"].toString().replace("\"", "")
                    }

                    boardingDestination = "$origin - $destination"

                    val gson = Gson()
                    ticketDetailsModel =
                        gson.fromJson(jsonObject.toString(), TicketDetailsModel::class.java)

                    firebaseLogEvent(this,"payment_details", "payment_success", "payment success")

                    DialogUtils.customSingleButtonDialog(this,getString(R.string.viewTicketMessage),"VIEW TICKET", R.drawable.ic_right,this@PaymentDetailsActivity)

                } else if (jsonObject.has("order_id") &&
                    jsonObject.has("merchant_id") &&
                    jsonObject.has("pnr_number") &&
                    jsonObject.has("is_razorpay_payment")
                ) {

                    val orderId = jsonObject["order_id"].asString

                    this.orderId = orderId

                    val merchantIdEncrypted = jsonObject["merchant_id"].asString
                    val pnrNo = jsonObject["pnr_number"].asString
                    val isRazorpayPayment = jsonObject["is_razorpay_payment"].asString
                    val amount = jsonObject["amount"].asString

                    val merchantId = decryptMerchantId(merchantIdEncrypted)
                    Log.d(TAG, "success: merchantId decoded")

                    val email = jsonObject["email_id"].asString
                    val mobile = jsonObject["phone_no"].asString

                    if (this.orderId.isNotEmpty() && this.orderId != "null" &&
                        merchantId.isNotEmpty() && merchantId != "null" &&
                        pnrNo.isNotEmpty() && pnrNo != "null" &&
                        isRazorpayPayment.equals("true", ignoreCase = true)
                    ) {

                        pnrNumber = pnrNo

                        razorPayPayment(
                            merchantId,
                            AppData.operatorName,
                            "Ticket Booking",
                            "https://s3.amazonaws.com/rzp-mobile/images/rzp.png",
                            "#3399cc",
                            "INR",
                            this.orderId,
                            amount,
                            email,
                            mobile
                        )

                    }

                } else {
                    if (jsonObject.has("pay_gay_url")) {
                        payGayUrl =
                            jsonObject["pay_gay_url"].toString().replace("\"", "")
                    }
                    Log.d(TAG, "jsonObject====> $jsonObject")
                    if (totalPayableFare == 0.0) {
                        if (jsonObject.has("Order_Id")) {
                            pnrNumber = jsonObject["Order_Id"].toString().replace("\"", "")
                        }

                        firebaseLogEvent(this,"payment_details", "payment_success", "payment success")

                        DialogUtils.customSingleButtonDialog(this,getString(R.string.viewTicketMessage),"VIEW TICKET", R.drawable.ic_right,this@PaymentDetailsActivity)

                    } else {
                        paymentApi(jsonObject)
                    }
                }
            }  catch (e: Exception) {
                Log.d(TAG, "exceptionMessage " + e.message)
            }
        }
        if (url == couponOtpUrl) {
            try {
                val responseList = response as List<*>
                val couponOtpResponse = responseList[0] as ValidateCouponOtp

                val outerCode = couponOtpResponse.code

                if (outerCode == 200) { // it shows 200 if coupon is applied
                    alertBuilder.cancel()
                    findViewById<TextInputEditText>(R.id.etCouponCode).setText(
                        getString(R.string.empty)
                    )
                    findViewById<LinearLayout>(R.id.btnRemoveCoupon).visible()
                    val couponAmount = couponOtpResponse.couponAmount
                    val dataForCoupon = CouponDetails()
                    dataForCoupon.couponCode = couponCode
                    dataForCoupon.email = email
                    couponDetails.add(dataForCoupon)

                    findViewById<LinearLayout>(R.id.layout_applied_coupon).visible()
                    setAppliedCouponAdapter()

                    val appliedCoupon = AppliedCoupon()
                    appliedCoupon.couponPrice = couponAmount.toString()
                    appliedCoupon.couponCode = couponCode
                    appliedCouponList.add(appliedCoupon)
                    appliedCouponAdapter.notifyData(appliedCouponList)
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else {
                        noNetworkToast(this)
                    }
                } else {
                    toast(couponOtpResponse.message!!)
                }
            }  catch (e: Exception) {
                Log.e(TAG, "exceptionMsg ${e.message}")
            }
        }
        if (url == customerBalanceUrl) {
            val customerBalanceResponse = response as Wallet
            if (customerBalanceResponse.body?.balance != null){
                Log.d(TAG,"balance===> ${customerBalanceResponse.body?.balance} Promotional balance ${customerBalanceResponse.body?.promotonalBalance}")
                val customerDialogView = layoutInflater.inflate(R.layout.dialog_promotional_wallet, null)
                val dialog = BottomSheetDialog(this)
                dialog.setContentView(customerDialogView)
                if (AppData.promotionalWallet) {
                    customerDialogView.findViewById<TextView>(R.id.tvPromotionalBalance).visible()
                    customerDialogView.findViewById<TextView>(R.id.tvPromotionalBalance).text =
                        "Promotional : ${customerBalanceResponse.body?.promotonalBalance}\nMoney earned from cashback and coupons"
                } else {
                    customerDialogView.findViewById<TextView>(R.id.tvPromotionalBalance).gone()
                }
                customerDialogView.findViewById<TextView>(R.id.tvBalance).text =
                    "Non Promotional: ${customerBalanceResponse.body?.balance}\nMoney added by you in wallet"

                customerDialogView.findViewById<TextView>(R.id.tvClose).setOnClickListener {
                    dialog.cancel()
                }
                ModelPreferencesManager.getAppColorResponse()?.let {
                    changeColorCode(it.iconsAndButtonsColor, customerDialogView.findViewById<TextView>(R.id.tvClose), 10, it.textTitleColor)
                    customerDialogView.findViewById<ImageView>(R.id.imgBalance).setColorFilter(Color.parseColor(it.iconsAndButtonsColor))
                    customerDialogView.findViewById<ImageView>(R.id.imgPromotionalBalance).setColorFilter(Color.parseColor(it.iconsAndButtonsColor))
                }

                dialog.show()
                if(isNetworkAvailable(this)){
                    fareBreakupApi()
                }else{
                    noNetworkToast(this)
                }

            }
        }
    }
}
