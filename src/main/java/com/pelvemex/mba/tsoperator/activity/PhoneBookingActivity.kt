/*
 * Shows a confirmation screen for a phone booking: ticket details, a fare breakup with optional
 * cancel protection, and a choice of payment method and payment option. Pressing the confirm
 * button sends the ticket number, wallet flag, payment option and cancel-protect flag to the
 * confirm endpoint. Each request's URL string is stored in a field, and the shared success
 * callback compares the incoming URL against those fields to route each response. A response can
 * finish the booking at once, build an auto-submitting gateway form, or open a Razorpay checkout
 * whose result is reported back to the server. Adapter clicks and view clicks set shared string
 * flags that the confirm request reads later, so a method must be selected before confirming.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.FareBreakupAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentMethodAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.adapter.TicketDetailAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.booking.TicketData
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakup
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getDateEDMY
import com.pelvemex.mba.tsoperator.util.common.getPayGateWay
import com.pelvemex.mba.tsoperator.util.common.getPgCharges
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMY
import com.pelvemex.mba.tsoperator.util.common.roundOff2DecimalPlaces
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlinx.android.synthetic.main.layout_phone_confirm_booking.*

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Serves as its own click listener for views and adapter rows, its own Razorpay result listener,
 * its own dialog button listener and its own API listener, so every callback lands on this
 * instance and works on its fields.
 */
class PhoneBookingActivity : AppCompatActivity(), View.OnClickListener, OnItemClickListener,
        PaymentResultWithDataListener, DialogButtonListener, ApiListener {

    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    private lateinit var paymentOptionsAdapter: PaymentOptionsAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private val TAG = PhoneBookingActivity::class.java.simpleName
    lateinit var paymentOptionList: List<PayGayType>
    private lateinit var paymentMethodList: MutableList<PayGayType>
    private lateinit var ticketDetailAdapter: TicketDetailAdapter
    private var isBima = "false"
    private var htmlBody = ""
    /**
     * Gateway type id sent as the payment option; empty when paying from the wallet, and the
     * confirm button rejects an empty value only for method "1".
     */
    private var payOptionType = ""
    /**
     * Holds the full request string of the confirm call, so success can tell that call's response
     * apart from the others sharing the same callback.
     */
    private var phoneBookingUrl = ""
    /**
     * First holds the gateway URL taken from the confirm response; after the gateway request is
     * built it holds that request's string, so success can match the gateway response.
     */
    private var payGayUrl: String? = null
    private var customerBalanceUrl: String? = null
    private var onlineBookingUrl = ""
    /**
     * Razorpay order id from the confirm response, kept so the failure callback can report it.
     */
    var orderId = ""
    /**
     * Ticket or PNR number used to report Razorpay results and to open the booking details screen.
     */
    private var pnrNumber = ""
    private var isEPhoneBooking = "false"
    /**
     * Sent to the confirm endpoint as a string, "true" for any payment method other than "1" and
     * for the promotional info tap.
     */
    private var isWalletBooking = "false"
    /**
     * Stays null until a payment method row is tapped; the confirm button asks for a method while
     * it is null.
     */
    private var payMethodId: String? = null
    private lateinit var ticketDetailsModel: TicketDetailsModel
    /**
     * Passed unchanged as the app type argument of every confirm request.
     */
    private var nativeAppType = "10"
    /**
     * Activity-level buffers for the gateway form; paymentApi resets them before appending, so
     * they do not pile up across calls.
     */
    var paymentpagehtml = ""
    var paymentinnerpagehtml = ""
    var ppnnr = ""
    private lateinit var transaction: Transaction
    private lateinit var paymentOptionsLayout: LinearLayout
    private var alertDialog: AlertDialog? = null
    /**
     * Starts true, then cancelProtectLayout and the checkbox set it; it decides both the fare
     * total and the flag sent on confirm.
     */
    private var isCancelProtect = true
    private lateinit var fareBreakupAdapter: FareBreakupAdapter
    private var fareBreakupList: MutableList<FareBreakup> = mutableListOf()
    private var totalPayableFare = 0.0
    private var razorPayPaymentFailureUrl: String? = null
    private var razorPayPaymentSuccessUrl: String? = null
    /**
     * Gateway charge entries loaded in init; the presence of one with a particular name decides
     * whether paymentApi builds a local HTML form or posts to the gateway.
     */
    private var payCharges: MutableList<PayGayType> = mutableListOf()

    /**
     * init runs before both payment adapters are built, because it parses the intent data, draws
     * the ticket rows and fare breakup, and loads the gateway charges.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_phone_confirm_booking)
        AppData.selectFirstOption = false
        init()
        setColorTheme()
        setPaymentAdapter()
        setPaymentMethodAdapter()
    }

    /**
     * Applies the saved color scheme to the confirm button, toolbar, back text and back arrow;
     * nothing changes when no scheme is saved, and a color string that Color.parseColor cannot
     * read throws.
     */
    fun setColorTheme() {
        ModelPreferencesManager.getAppColorResponse()?.let { appColorCodes ->
            //button color
            changeColorCode(appColorCodes.iconsAndButtonsColor, findViewById<Button>(R.id.btnModifyTicketCommon), 11, appColorCodes.textTitleColor)
            //top layout color
            changeColorCode(appColorCodes.navBgColor, findViewById<Toolbar>(R.id.toolbar), 3, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.textFieldPlaceholderColor, findViewById<TextView>(R.id.tv_back), 0, appColorCodes.textFieldPlaceholderColor)
            val color = Color.parseColor(appColorCodes.textFieldPlaceholderColor)
            findViewById<ImageView>(R.id.toolbar_image_back)
                    .setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Builds the method list with "Book Online" as id "1", and adds "Pay From Wallet" as id "3"
     * only when wallet booking is on; no row starts selected.
     */
    private fun setPaymentMethodAdapter() {
        paymentMethodList = ArrayList()
        paymentMethodList.add(
                PayGayType().apply {
                    payGayTypeId = "1"
                    payGayTypeName = "Book Online"
                }
        )
        if (AppData.walletBooking) {
            paymentMethodList.add(
                    PayGayType().apply {
                        payGayTypeId = "3"
                        payGayTypeName = "Pay From Wallet"
                    }
            )
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        confirm_payment_method.layoutManager = layoutManager
        paymentMethodAdapter = PaymentMethodAdapter(this, this, paymentMethodList, -1)
        confirm_payment_method.adapter = paymentMethodAdapter
    }

    /**
     * Adapter row clicks arrive here and are told apart by the view tag: a payment option row, a
     * payment method row, or the promotional info view.
     */
    override fun onClick(view: View, position: Int) {
        if (view.tag == PaymentOptionsAdapter.TAG) {
            payOptionType = this.paymentOptionList[position].payGayTypeId.toString()
        } else if (view.tag == PaymentMethodAdapter.TAG) {
            this.payMethodId = this.paymentMethodList[position].payGayTypeId
            // Any method other than "1" counts as wallet payment: it hides the gateway options and
            // clears the option type.
            if (this.payMethodId != "1") {
                paymentOptionsLayout.gone()
                isEPhoneBooking = "false"
                isWalletBooking = "true"
                payOptionType = ""
            } else {
                isEPhoneBooking = "false"
                isWalletBooking = "false"
                // For online booking the first gateway option is chosen by default, so the user
                // can confirm without tapping an option; if the list is empty the type keeps its
                // old value.
                if (this::paymentOptionList.isInitialized) {
                    if (paymentOptionList.isNotEmpty()) {
                        payOptionType = paymentOptionList.get(0).payGayTypeId.toString()
                    }
                }
                paymentOptionsLayout.visible()
            }
        } else if (view.tag == getString(R.string.PROMOTIONAL_INFO)) {
            paymentOptionsLayout.gone()
            isEPhoneBooking = "false"
            isWalletBooking = "true"
            payOptionType = ""
            if (isNetworkAvailable(this)) {
                getCustomerBalance()
            } else {
                noNetworkToast(this)
            }
        }
    }

    /**
     * Reads the auth token from the saved login if one is present, then parses the ticket and
     * transaction JSON passed in the intent extras.
     */
    private fun init() {
        tv_back.text = getString(R.string.confirm_phonebooking)
        paymentOptionsLayout = findViewById(R.id.layout_payment_option)
        isBima = AppData.isBimaEnabled.toString()
        ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken?.let {
            AppData.authToken = it
        }
        // The ticket model must be present here, because the ticket rows, the fare breakup and the
        // confirm call all read it.
        ticketDetailsModel = Gson().fromJson(intent.getStringExtra("DATA"), TicketDetailsModel::class.java)
        transaction = Gson().fromJson(intent.getStringExtra(getString(R.string.TRANSACTION)), Transaction::class.java)
        ticketDataSetAdapter()

        clickListener()
        cancelProtectLayout()

        setFareBreakup()

        // Loaded last; the order with respect to the fare breakup does not matter, because only
        // paymentApi reads these charges.
        payCharges = getPgCharges()

    }

    /**
     * The option list comes from getPayGateWay, and rows start unselected in the adapter even
     * though tapping "Book Online" picks the first entry.
     */
    private fun setPaymentAdapter() {
        paymentOptionList = ArrayList()
        paymentOptionList = getPayGateWay()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        confirm_payment_options.layoutManager = layoutManager
        paymentOptionsAdapter = PaymentOptionsAdapter(this, this, paymentOptionList)
        confirm_payment_options.adapter = paymentOptionsAdapter
    }

    /**
     * Always builds six rows in a fixed order: ticket number, seats, origin, destination, journey
     * date and status. A null field leaves that row's value unset while its label still shows.
     */
    private fun ticketDataSetAdapter() {
        val ticketDataList: ArrayList<TicketData> = arrayListOf()
        if (ticketDetailsModel != null) {
            if (ticketDetailsModel.walletBooking != null) {

            }
            val ticketNumberDataModel = TicketData()
            if (ticketDetailsModel.ticketNumber != null) {
                ticketNumberDataModel.name = "Ticket Number"
                ticketNumberDataModel.value = ticketDetailsModel.ticketNumber.toString()
            } else {
                ticketNumberDataModel.name = "Ticket Number"
            }
            ticketDataList.add(ticketNumberDataModel)

            val seatNumberDataModel = TicketData()
            if (ticketDetailsModel.seatNumbers != null) {
                seatNumberDataModel.name = "Seat Numbers"
                seatNumberDataModel.value = ticketDetailsModel.seatNumbers.toString()
            } else {
                seatNumberDataModel.name = "Seat Numbers"
            }
            ticketDataList.add(seatNumberDataModel)

            val originDataModel = TicketData()
            if (ticketDetailsModel.origin != null) {
                originDataModel.name = "Origin"
                originDataModel.value = ticketDetailsModel.origin.toString()
            } else {
                originDataModel.name = "Origin"
            }
            ticketDataList.add(originDataModel)

            val destinationDataModel = TicketData()
            if (ticketDetailsModel.destination != null) {
                destinationDataModel.name = "Destination"
                destinationDataModel.value = ticketDetailsModel.destination.toString()
            } else {
                destinationDataModel.name = "Destination"
            }
            ticketDataList.add(destinationDataModel)

            // The travel date is converted with the input format that getServerDateFormat detects
            // for that same string, so differently formatted server dates all end up in one
            // display format.
            val journyDataModel = TicketData()
            if (ticketDetailsModel.travelDate != null) {
                journyDataModel.name = "Date of Journey"
                journyDataModel.value = ticketDetailsModel.travelDate.toString().inputFormatToEDMY(getServerDateFormat(
                        ticketDetailsModel.travelDate.toString()));
            } else {
                journyDataModel.name = "Date of Journey"
            }
            ticketDataList.add(journyDataModel)

            val statusDataModel = TicketData()
            if (ticketDetailsModel.ticketStatus != null) {
                statusDataModel.name = "Status"
                statusDataModel.value = ticketDetailsModel.ticketStatus.toString()
            } else {
                statusDataModel.name = "Status"
            }
            ticketDataList.add(statusDataModel)
        }
        // The layout manager field is shared by every list on the screen and is simply replaced
        // each time a list is set up.
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        confirm_ticket_detail_list.layoutManager = layoutManager
        ticketDetailAdapter = TicketDetailAdapter(this, ticketDataList)
        confirm_ticket_detail_list.adapter = ticketDetailAdapter
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnModifyTicketCommon.setOnClickListener(this)
        chkCancelProtectConfirmPhoneBooking.setOnClickListener(this)
    }

    /**
     * Handles plain view clicks: back, the cancel-protect checkbox, and the confirm button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_back -> onBackPressed()

            R.id.button_cancel -> {

            }
            // Toggling the checkbox rebuilds the fare rows and the total, so the shown amount
            // matches the flag sent on confirm.
            R.id.chkCancelProtectConfirmPhoneBooking -> {
                isCancelProtect = chkCancelProtectConfirmPhoneBooking.isChecked
                setFareBreakup()
            }
            // Confirm rules: no method selected shows a prompt; method "1" also needs an option
            // type; method "3" needs none; any other id does nothing. A network check comes before
            // every request.
            R.id.btnModifyTicketCommon -> {
                Log.d(TAG, "payMethodId $payMethodId payOptionType $payOptionType")
                payMethodId?.let {
                    if (it == "1") {
                        if (payOptionType.isNotEmpty()) {
                            if (isNetworkAvailable(this)) {
                                phoneBookConfirmApi()
                            } else {
                                noNetworkToast(this)
                            }
                        } else {
                            toast(this, "Please select payment option")
                        }
                    } else if (payMethodId == "3") {
                        if (isNetworkAvailable(this)) {
                            phoneBookConfirmApi()
                        } else {
                            noNetworkToast(this)
                        }
                    }
                } ?: run {
                    toast(this, "Please select payment method")
                }
            }
        }
    }

    /**
     * Sends the confirm request with the current flags; the ticket number falls back to an empty
     * string when the model has none.
     */
    private fun phoneBookConfirmApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val ticketNumber = ticketDetailsModel.ticketNumber ?: ""
        val getTicketDetailsCall = apiInterface.confirmPhoneBooking(ticketNumber, isWalletBooking, AppData.authToken, nativeAppType, payOptionType, isCancelProtect)
        // The request string, not the endpoint name, is the key that success matches against.
        phoneBookingUrl = getTicketDetailsCall.request().toString()
        Log.d(TAG, "phoneBookingCall: phoneBookingUrl $phoneBookingUrl")
        ApiRepo.callRetrofit(getTicketDetailsCall, this, phoneBookingUrl, this, progress_bar, this)
    }

    /**
     * Every response comes through here. The confirm response is handled first, then the chain
     * that checks the gateway, Razorpay success and wallet balance URLs. This works because each
     * stored URL is assigned just before its own request goes out.
     */
    override fun success(url: String, response: kotlin.Any) {
        if (phoneBookingUrl == url) {
            Log.d(TAG, "phoneBookingUrl: response $response")
            val paymentObj = response as JsonObject
            if (paymentObj.has("ticket_number")) {
                toast(this, "success")
                updateFirebase("phoneBooking", "phoneBookingSuccess", this)
                // JsonElement.toString keeps JSON quotes, so they are stripped here and in the
                // other string reads in this block.
                pnrNumber = paymentObj.get("ticket_number").toString().replace("\"", "")
                val origin = if (paymentObj.has("origin")) paymentObj.get("origin").toString().replace("\"", "") else ""
                val destination = if (paymentObj.has("destination")) paymentObj.get("destination").toString().replace("\"", "") else ""
                var jourDate = ""
                if (paymentObj.has("travel_date")) {
                    jourDate = paymentObj.get("travel_date").toString().replace("\"", "")
                }
                val boarding_destination = "$origin - $destination"
                val journeyDate = getDateEDMY(jourDate)
                transaction.ePhoneBooking = true
                val intent = Intent(this, BookingDetailsActivity::class.java)
                intent.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
                intent.putExtra(getString(R.string.BOARDING_DESTINATION), boarding_destination)
                intent.putExtra(getString(R.string.JOURNEY_DATE), journeyDate)
                intent.putExtra(getString(R.string.NAVIGATE_TYPE), getString(R.string.TICKET_DETAILS))
                intent.putExtra(getString(R.string.showGooglePlayInAppReview), true)
                startActivity(intent)
                finish()
            } else if (paymentObj.has("pay_gay_url")) {
                payGayUrl = paymentObj.get("pay_gay_url").toString().replace("\"", "")
                if (isNetworkAvailable(this)) {
                    paymentApi(paymentObj)
                } else {
                    noNetworkToast(this)
                }
            } else if (paymentObj.has("order_id") && paymentObj.has("merchant_id") && paymentObj.has("pnr_number") && paymentObj.has("is_razorpay_payment")) {
                val orderId = paymentObj["order_id"].asString
                orderId.let {
                    this.orderId = it
                }
                val merchantId = paymentObj["merchant_id"].asString
                val pnrNo = paymentObj["pnr_number"].asString
                val isRazorPay = paymentObj["is_razorpay_payment"].asString
                val totalAmountList = paymentObj["amount"].asString
                val decodedMerchantId = decryptMerchantId(merchantId)
                Log.d(TAG, "success: decoded merchantId $decodedMerchantId")
                val customerEmail = paymentObj["email_id"].asString
                val customerMobile = paymentObj["phone_no"].asString
                // Checkout opens only when the order id, decoded merchant id and PNR are neither
                // empty nor the literal string "null", and the Razorpay flag reads "true" in any
                // case; otherwise nothing happens.
                if (this.orderId.isNotEmpty() && this.orderId != "null"
                        && decodedMerchantId.isNotEmpty() && decodedMerchantId != "null"
                        && pnrNo.isNotEmpty() && pnrNo != "null"
                        && isRazorPay.equals("true", ignoreCase = true)) {
                    pnrNumber = pnrNo
                    razorPayPayment(decodedMerchantId, AppData.operatorName, "Ticket Booking",
                            "https://s3.amazonaws.com/rzp-mobile/images/rzp.png", "#3399cc",
                            "INR", this.orderId, totalAmountList, customerEmail,
                            customerMobile)
                }
            } else {
                // Any other confirm response is counted as a failure; the server message is shown
                // only when one is present.
                if (paymentObj.has("message")) toast(
                        this,
                        paymentObj.get("message").toString().replace("\"","")
                )
                updateFirebase("phoneBooking", "phoneBookingFailure", this)
            }
        }
        // The gateway response is treated as page HTML; it is shown only when it is not "Failed"
        // and does not contain "passenger_details".
        if (url == payGayUrl) {
            htmlBody = response.toString()
            if (htmlBody != "Failed" && !htmlBody.contains("passenger_details")) {
                intent = Intent(this, PaymentGatewayActivity::class.java)
                val htmlResponse = HtmlResponse()
                htmlResponse.htmlBody = htmlBody
                intent.putExtra(getString(R.string.HTML_BODY), htmlResponse)
                startActivity(intent)
            }
        } else if (url == razorPayPaymentSuccessUrl) {
            DialogUtils.customSingleButtonDialog(this, getString(R.string.viewTicketMessagePhoneBooking), getString(R.string.viewTicket),
                    R.drawable.ic_right, this)
        }else if (url == customerBalanceUrl){
            val wallet = response as Wallet
            wallet.body?.let {
                it.balance?.let { balance ->
                    Log.d(TAG, "balance===> $balance Promotional balance ${it.promotonalBalance}")
                    val view = layoutInflater.inflate(R.layout.dialog_promotional_wallet, null)
                    val dialog = BottomSheetDialog(this)
                    dialog.setContentView(view)

                    if (AppData.promotionalWallet){
                        view.findViewById<LinearLayout>(R.id.layoutPromotionalBalance).visible()
                        view.findViewById<TextView>(R.id.tvPromotionalBalance).text = getString(R.string.promotionalWalletBalance,it.promotonalBalance.toString())
                    }else{
                        view.findViewById<LinearLayout>(R.id.layoutPromotionalBalance).gone()
                    }

                    view.findViewById<TextView>(R.id.tvBalance).text = getString(R.string.nonPromotionalWalletBalance,it.balance.toString())

                    view.findViewById<TextView>(R.id.tvClose).setOnClickListener { dialog.dismiss() }

                    //colour code set dynamically
                    ModelPreferencesManager.getAppColorResponse()?.let { appColorCodes ->

                        changeColorCode(appColorCodes.iconsAndButtonsColor, view.findViewById<TextView>(R.id.tvClose), 10, appColorCodes.textTitleColor)
                        view.findViewById<ImageView>(R.id.imgBalance).setColorFilter(Color.parseColor(appColorCodes.iconsAndButtonsColor))
                        view.findViewById<ImageView>(R.id.imgPromotionalBalance).setColorFilter(Color.parseColor(appColorCodes.iconsAndButtonsColor))
                    }
                    dialog.show()
                }
            }
        }
    }

    /**
     * Builds the same hidden-field form fragments and parameter map as paymentApi, from the same
     * response object, but appends to the fields without clearing them first.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun paymentApiOld(jsonObject: JsonObject) {
        val gson = GsonBuilder().setLenient().create()
        val retrofit = Retrofit.Builder().baseUrl("http://203.0.113.2:3000/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
        val map = HashMap<String, String>()
        val apiInterface = retrofit.create(ApiInterface::class.java)
        jsonObject.keySet().forEach {
            Log.d(TAG, "keys====> $it  values===> ${jsonObject[it].toString().replace("\"", "")}")
            if (!payCharges.any { charge -> charge.payGayTypeName == "PayPelvemex" }) {
                if (it == "pay_gay_url") {
                    paymentpagehtml += "<form id='payment-form' name = 'payment-form' method='post' action='" + TextUtils.htmlEncode(jsonObject[it].toString().replace("\"", "")) + "'>"
                } else {
                    paymentinnerpagehtml += "<input type='hidden' name='" + TextUtils.htmlEncode(it) + "' value='" + TextUtils.htmlEncode(jsonObject[it].toString().replace("\"", "")) + "'>"
                }
                if (it == "pnr_number") {
                    ppnnr = jsonObject[it].toString().replace("\"", "")
                }
            }
            // Values that look like JSON are URL-encoded as UTF-8, JSON nulls become the empty
            // string resource, and other values are trimmed and stripped of quotes.
            if (jsonObject[it].toString().contains("{")) {
                Log.d(TAG, "keys====> requestBody ${jsonObject[it].asString.trim()}")
                val value = URLEncoder.encode(jsonObject[it].asString.trim(), "utf-8")
                map[it] = value
            } else if (jsonObject[it].toString() == "null") {
                map[it] = getString(R.string.empty).replace("\"", "")
            } else {
                map[it] = jsonObject[it].toString().trim().replace("\"", "")
            }
        }
    }

    /**
     * Turns the gateway response into a payment. When no gateway charge has the particular name
     * checked here, it builds an HTML form locally. Otherwise it posts the fields as a map to the
     * gateway URL through a separate Retrofit instance that has lenient Gson and scalar
     * converters.
     */
    private fun paymentApi(jsonObject: JsonObject) {
        val gson = GsonBuilder().setLenient().create()
        val retrofit = Retrofit.Builder().baseUrl("http://203.0.113.2:3000/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
        val map = HashMap<String?, String?>()
        val apiInterface = retrofit.create(ApiInterface::class.java)
        // Resets both form buffers so that repeated confirms do not append a second form to the
        // first one.
        if (!payCharges.any { it.payGayTypeName == "PayPelvemex" }) {
            paymentpagehtml = "<div class='size20 bold center' style='text-align:center;font-size:40px; text-style:bold;'>Please wait ... Processing your ticket ... <br/><span class='red'>Please do not use Backbutton.</span></div>"
            paymentinnerpagehtml = ""
        }
        jsonObject.keySet().forEach {
            Log.d(TAG, "keys====> $it  values===> ${jsonObject[it].toString().replace("\"", "")}")
            if (!payCharges.any { charge -> charge.payGayTypeName == "PayPelvemex" }) {
                if (it == "pay_gay_url") {
                    paymentpagehtml += "<form id='payment-form' name = 'payment-form' method='post' action='" + TextUtils.htmlEncode(jsonObject[it].toString().replace("\"", "")) + "'>"
                } else {
                    paymentinnerpagehtml += "<input type='hidden' name='" + TextUtils.htmlEncode(it) + "' value='" + TextUtils.htmlEncode(jsonObject[it].toString().replace("\"", "")) + "'>"
                }
                if (it == "pnr_number") {
                    ppnnr = jsonObject[it].toString().replace("\"", "")
                }
            }
            // The map is filled in both modes, but the local form path below never sends it.
            if (jsonObject[it].toString().contains("{")) {
                Log.d(TAG, "keys====> requestBody ${jsonObject[it].asString.trim()}")
                val value = URLEncoder.encode(jsonObject[it].asString.trim(), "utf-8")
                map[it] = value
            } else if (jsonObject[it].toString() == "null") {
                map[it] = getString(R.string.empty).replace("\"", "")
            } else {
                map[it] = jsonObject[it].toString().trim().replace("\"", "")
            }
        }
        // The finished page is the notice block, then a form posting to pay_gay_url with one
        // hidden input per other key, then a script that submits it on load; the PNR goes along
        // with it.
        if (!payCharges.any { it.payGayTypeName == "PayPelvemex" }) {
            // auto-submitting form opened in the payment gateway screen
            paymentpagehtml += paymentinnerpagehtml
            paymentpagehtml += "</form><script type='text/javascript'>document.getElementById('payment-form').submit();</script>"
            Log.d(TAG, "Full form $paymentpagehtml")
            intent = Intent(this, PaymentGatewayActivity::class.java)
            val htmlResponse = HtmlResponse()
            htmlResponse.htmlBody = paymentpagehtml
            intent.putExtra(getString(R.string.HTML_BODY), htmlResponse)
            intent.putExtra(getString(R.string.PNR_NUMBER), ppnnr)
            startActivity(intent)
        } else {
            // The gateway URL is passed as the call target; the request string then replaces
            // payGayUrl, so success matches this call's response.
            val paymentCall = apiInterface.payment(payGayUrl!!, map)
            payGayUrl = paymentCall.request().toString()
            Log.d(TAG, "paymentCall: payGayUrl $payGayUrl  ${map.size}")
            ApiRepo.callRetrofit(paymentCall, this, payGayUrl!!, this, progress_bar, this)
        }
    }

    /**
     * Local errors and server failures both show the message and log the same failure event.
     */
    override fun error(error: String) {
        toast(this, error)
        updateFirebase("phoneBooking", "phoneBookingFailure", this)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
        updateFirebase("phoneBooking", "phoneBookingFailure", this)
    }

    /**
     * Opens Razorpay checkout with the given key and options; the result comes back through
     * onPaymentSuccess or onPaymentError. Errors while building the options or opening checkout
     * are only logged, so the user stays on this screen.
     */
    private fun razorPayPayment(merchantKey: String, name: String?, description: String?,
                                image: String, themeColor: String, currency: String, order_id: String,
                                amount: String, cust_email: String, cust_contact: String) {
        val activity: Activity = this
        val co = Checkout()
        co.setKeyID(merchantKey)
        try {
            val options = JSONObject()
            options.put("name", name)
            options.put("description", description)
            options.put("image", image)
            // The amount is passed exactly as the server sent it, as a string, with no conversion.
            options.put("theme.color", themeColor)
            options.put("currency", currency)
            options.put("order_id", order_id)
            options.put("amount", amount)

            val preFill = JSONObject()
            preFill.put("email", cust_email)
            preFill.put("contact", cust_contact)
            options.put("prefill", preFill)
            co.open(activity, options)
        } catch (e: Exception) {
            Log.d(TAG, "Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Reports the Razorpay payment id against the stored PNR; the response is matched in success,
     * which shows the view-ticket dialog.
     */
    override fun onPaymentSuccess(p0: String?, p1: PaymentData?) {
        Log.d(TAG, "RazorPaySuccess Message$p0")
        Log.d(TAG, "RazorPaySuccess Paymentid${p1?.paymentId}")
        Log.d(TAG, "RazorPaySuccess orderid${p1?.orderId}")
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        // If the payment data is null, the payment id argument becomes the string "null".
        val getTicketDetailsCall = apiInterface.razorPaySuccess(pnrNumber.replace("\"", ""), p1?.paymentId.toString(), "true")
        razorPayPaymentSuccessUrl = getTicketDetailsCall.request().toString()
        Log.d(TAG, "onRazorPayPaymentSuccessCall: razorPayPaymentSuccessUrl $razorPayPaymentSuccessUrl")
        ApiRepo.callRetrofit(getTicketDetailsCall, this, razorPayPaymentSuccessUrl!!, this, progress_bar, this)
    }

    /**
     * Reports the failure using the stored PNR and order id, then shows a payment-failed dialog at
     * once, without waiting for that response.
     */
    override fun onPaymentError(p0: Int, p1: String?, p2: PaymentData?) {
        Log.d(TAG, "RazorPayFailure Message$p1")
        Log.d(TAG, "RazorPayFailure Paymentid${p2?.paymentId}")
        Log.d(TAG, "RazorPayFailure orderid${p2?.orderId}")
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        // success has no branch for the failure URL, so nothing further happens on screen when
        // this response arrives.
        val getTicketDetailsCall = apiInterface.razorPayFailure(pnrNumber.replace("\"", ""), orderId, "true")
        razorPayPaymentFailureUrl = getTicketDetailsCall.request().toString()
        Log.d(TAG, "onRazorPayPaymentFailureApiCall: razorPayPaymentFailureUrl $razorPayPaymentFailureUrl")
        ApiRepo.callRetrofit(getTicketDetailsCall, this, razorPayPaymentFailureUrl!!, this, progress_bar, this)

        // The dialog cannot be cancelled; only its okay button closes it.
        val dialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_feedback, null)
        dialog.setCancelable(false)
        dialogView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_right)
        dialogView.findViewById<TextView>(R.id.tvContent).text = getString(R.string.paymentFailed)
        dialogView.findViewById<Button>(R.id.btn_okay).text = getString(R.string.okay)
        dialogView.findViewById<Button>(R.id.btn_okay).setOnClickListener { dialog.dismiss() }

        dialog.setView(dialogView)
        dialog.show()
    }

    /**
     * Opens booking details with the ticket model and PNR; this screen is not finished, so back
     * returns to it.
     */
    override fun onOkButtonClick() {
        val intent = Intent(this, BookingDetailsActivity::class.java)
        intent.putExtra(getString(R.string.BOARDING_DESTINATION), "${ticketDetailsModel.origin} - ${ticketDetailsModel.destination}")
        intent.putExtra(getString(R.string.TICKET_DETAILS), ticketDetailsModel)
        intent.putExtra(getString(R.string.NAVIGATE_TYPE), getString(R.string.TICKET_DETAILS))
        intent.putExtra(getString(R.string.showGooglePlayInAppReview), true)
        intent.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
        startActivity(intent)
    }

    /**
     * Decodes Base64 text back to a UTF-8 string.
     */
    private fun decryptToBase64(str: String): String {
        return String(android.util.Base64.decode(str.toByteArray(charset("UTF-8")), android.util.Base64.DEFAULT), charset("UTF-8"))
    }

    /**
     * With Base64.DEFAULT the output ends with a line break, which is why callers trim the result.
     */
    private fun encryptToBase64(str: String): String {
        return String(android.util.Base64.encode(str.toByteArray(charset("UTF-8")), android.util.Base64.DEFAULT), charset("UTF-8"))
    }

    // the received merchant id carries a base64 of sub domain and server date that has to be stripped
    private fun decryptMerchantId(merchantId: String): String {
        // The sub domain followed by the server date with dashes removed is Base64-encoded, and
        // every copy of that encoding is removed from the decoded merchant id. The trims drop the
        // trailing line break from both encodings; if the pattern is absent, the decoded id is
        // returned whole.
        val sMerchantid = AppData.subDomainName.trim() + AppData.serverDate.replace("-", "").trim()

        val merchantKey = encryptToBase64(sMerchantid)
        val encryptedMerchantKey = merchantKey.trim()
        val merchantMainId = decryptToBase64(merchantId).trim()
        return merchantMainId.replace(encryptedMerchantKey, "")
    }

    /**
     * Rebuilds the fare rows from scratch each time: the cancel-protect row first when enabled,
     * then the total fare row, then the total payable text.
     */
    private fun setFareBreakup() {
        fareBreakupList.clear()
        val f = ticketDetailsModel.ticketFare.toString().trim().toDouble()
        var cancelProtectValue: Double = 0.0

        // For example, a fare of 500 with a 5 percent cancel-protect rate gives 25, so the total
        // payable is 525.
        if (isCancelProtect) {
            cancelProtectValue = f * AppData.cancelProtectPercentage / 100
        }

        if (isCancelProtect) {
            val fareBreakupTotal = FareBreakup().apply {
                title = getString(R.string.cancelProtect)
                value = "${AppData.currencyType} ${roundOff2DecimalPlaces(cancelProtectValue)}"
            }
            fareBreakupList.add(fareBreakupTotal)
        }

        val fareBreakupTotal = FareBreakup().apply {
            title = getString(R.string.totalFare)
            value = "${AppData.currencyType} ${roundOff2DecimalPlaces(f)}"
        }
        fareBreakupList.add(fareBreakupTotal)

        setFareBreakupAdapter()

        // When cancel protection is off, the value stays 0.0 and the total is just the fare.
        val totalPayable = if (isCancelProtect) f + cancelProtectValue else f

        tvTotalPayableConfirmPhoneBooking.text = "${AppData.currencyType} ${roundOff2DecimalPlaces(totalPayable)}"
    }

    /**
     * A new adapter is built from the current list on every rebuild; setup errors are only logged.
     */
    private fun setFareBreakupAdapter() {
        try {
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvFareBreakupPhoneConfirmBooking.layoutManager = layoutManager
            fareBreakupAdapter = FareBreakupAdapter(this, this, fareBreakupList)
            rvFareBreakupPhoneConfirmBooking.adapter = fareBreakupAdapter
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
    }

    /**
     * Keeps the checkbox, the flag and the layout in step with the app settings. When the feature
     * is on it starts checked, and when it is mandatory the box is disabled so the user cannot
     * turn it off.
     */
    private fun cancelProtectLayout() {
        if (!AppData.cancelProtect) {
            findViewById<LinearLayout>(R.id.layout_cancel_protect_confirm_phone_booking).gone()
            findViewById<CheckBox>(R.id.chkCancelProtectConfirmPhoneBooking).isChecked = false
            isCancelProtect = false
        } else {
            findViewById<LinearLayout>(R.id.layout_cancel_protect_confirm_phone_booking).visible()
            isCancelProtect = true
            findViewById<CheckBox>(R.id.chkCancelProtectConfirmPhoneBooking).isChecked = true
            if (AppData.cancelProtectMandatory) {
                findViewById<CheckBox>(R.id.chkCancelProtectConfirmPhoneBooking).isEnabled = false
            }
        }
    }

    /**
     * Requires the auth token to be set; the response is shown as the wallet balance sheet in
     * success.
     */
    private fun getCustomerBalance() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val getCustomerBalanceCall = apiInterface.getCustomerBalance(AppData.authToken!!)
        customerBalanceUrl = getCustomerBalanceCall.request().toString()
        Log.d(TAG, "customerBalanceCall: customerBalanceUrl $customerBalanceUrl")
        ApiRepo.callRetrofit(getCustomerBalanceCall, this, customerBalanceUrl!!, this, progress_bar, this)
    }
}
