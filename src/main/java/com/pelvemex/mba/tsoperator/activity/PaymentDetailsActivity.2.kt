package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.FareBreakupRequest
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.PassengerTitles
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.PreviousPnrDetails
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.PromoCoupon
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.gson.Gson
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener, DialogMultiButtonListener,
    PaymentResultWithDataListener {

    private val TAG = PaymentDetailsActivity::class.java.simpleName
    private lateinit var seatDetails: SeatDetails
    private lateinit var fareBreakupUrl: String
    private lateinit var resId: String
    private lateinit var boardingAt: String
    private lateinit var boardingAtReturn: String
    private lateinit var dropOff: String
    private lateinit var dropOffReturn: String
    private lateinit var seats: String
    private lateinit var seatsReturn: String
    private lateinit var nativeAppType: String
    private lateinit var isMobileApp: String
    private lateinit var isRoundTrip: String
    private lateinit var isSmartMiles: String
    private lateinit var returnResId: String
    private lateinit var deviceId: String
    private lateinit var seatNumber: String
    private lateinit var isEPhoneBooking: String
    private lateinit var isWalletBooking: String
    private lateinit var authToken: String
    private lateinit var phoneNumber: String
    private lateinit var previousPnrNumber: String
    private lateinit var offerCoupon: String
    private lateinit var promoCoupon: String
    private lateinit var promoCouponUserID: String
    private var offerSelected: Boolean = false
    private lateinit var privilegeCardNumber: String
    private lateinit var useEDiscount: String
    private lateinit var returnDate: String
    private lateinit var couponDetails: List<CouponDetails>
    private lateinit var isBima: String
    private var isCancelProtect: Boolean = false

    fun setColorTheme() {
        try {
            var colorModel = ModelPreferencesManager.getAppColorResponse()
            if (colorModel != null) {
                changeColorCode(
                    colorModel!!.bookingBgColor,
                    findViewById<LinearLayout>(R.id.payment_toolbar),
                    4,
                    colorModel!!.textTitleColor
                )
                try {
                    changeColorCode(
                        colorModel!!.iconsAndButtonsColor,
                        findViewById<TextView>(R.id.item_seat_number),
                        0,
                        colorModel!!.textTitleColor
                    )
                } catch (e: Exception) {
                    // failures on this view are ignored so the rest of the theme is still applied
                }
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.coupon_details),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_return_journey),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.offer_type),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_payment_options_details),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_payment_method),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_select_offer_coupon),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_privilege_card),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.offer_clear),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_select_offer_coupon1),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<TextView>(R.id.text_previous_pnr),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<LinearLayout>(R.id.btnContinue),
                    4,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<ImageView>(R.id.imgPrePnr),
                    7,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<Button>(R.id.btnCancel),
                    11,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.iconsAndButtonsColor,
                    findViewById<Button>(R.id.btnValidateCoupon),
                    11,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.textTitleColor,
                    findViewById<Button>(R.id.btnValidateCard),
                    11,
                    colorModel!!.iconsAndButtonsColor
                )
                changeColorCode(
                    colorModel!!.viewBgColor,
                    findViewById<LinearLayout>(R.id.main_layout_box),
                    4,
                    colorModel!!.textFieldPlaceholderColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.toolbar_header_text_title),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.text_source),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.text_dest),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvDeptTime),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvDuration),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvArrivalTime),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvDateTime),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvDateTime2),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvPayTitle),
                    0,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvViewDetails),
                    10,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<TextView>(R.id.tvHideToolbar),
                    10,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<ImageView>(R.id.imgSrcDest),
                    1001,
                    colorModel!!.textTitleColor
                )
                changeColorCode(
                    colorModel!!.bookingTxtColor,
                    findViewById<ImageView>(R.id.toolbar_image_left),
                    1001,
                    colorModel!!.textTitleColor
                )
                val textFieldPlaceholderColor = colorModel.textFieldPlaceholderColor
                Color.parseColor(textFieldPlaceholderColor)
            }

        } catch (e: Exception) {
            toast(this@PaymentDetailsActivity, getString(R.string.something_went_wrong))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_details)
        AppData.selectFirstOption = true

        init()
        setColorTheme()

        updateFirebase("paymentpage", "paymentPage", this)

        if (isNetworkAvailable(this)) {
            dealsForReservationApi()
        } else {
            noNetworkToast(this)
        }
    }

    private fun fareBreakupApi() {
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        val fareBreakupRequest = FareBreakupRequest()

        val selectedSeatNumber: MutableList<String> = ArrayList()
        if (seatDetails.seats != null) {
            if (seatDetails.seats!!.isNotEmpty()) {
                for (seat in seatDetails.seats!!) {
                    selectedSeatNumber.add(seat.seatNumber!!)
                }
            }
        }
        fareBreakupRequest.seatNumbers = selectedSeatNumber
        if (seats.isNotEmpty())
            fareBreakupRequest.noOfSeats = seats.toInt()

        val selectedReturnSeatNumber: MutableList<String> = ArrayList()
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            if (seatDetails.seatsReturn != null) {
                if (seatDetails.seatsReturn!!.isNotEmpty()) {
                    for (seat in seatDetails.seatsReturn!!) {
                        selectedReturnSeatNumber.add(seat.seatNumber!!)
                    }
                }
            }
        }
        fareBreakupRequest.returnSeatNumbers = selectedReturnSeatNumber
        fareBreakupRequest.passengerTitles = PassengerTitles()
        val previousPnrDetails = PreviousPnrDetails()
        previousPnrDetails.phoneNumber = phoneNumber
        previousPnrDetails.previousPnr = previousPnrNumber
        fareBreakupRequest.previousPnrDetails = previousPnrDetails
        fareBreakupRequest.boardingAt = boardingAt
        fareBreakupRequest.dropOff = dropOff
        if (AppData.isRoundTrip && returnDate.isNotEmpty())
            fareBreakupRequest.returnBoardingAt = boardingAtReturn
        else
            fareBreakupRequest.returnBoardingAt = ""
        if (AppData.isRoundTrip && returnDate.isNotEmpty())
            fareBreakupRequest.returnDropoff = dropOffReturn
        else
            fareBreakupRequest.returnDropoff = ""
        fareBreakupRequest.offerCoupon = offerCoupon
        val promoCoupon = PromoCoupon()
        if (this.promoCoupon.length > 0) {
            promoCoupon.couponCode = this.promoCoupon
            promoCoupon.idProofDetails = promoCouponUserID
        }

        val promotionBoolean = ModelPreferencesManager.getPromotionBoolean("promotion coupon")!!
        if (promotionBoolean && offerSelected) {
            fareBreakupRequest.promoCoupon = promoCoupon
        } else {
            fareBreakupRequest.promoCoupon = promoCoupon
        }
        fareBreakupRequest.useSmartMiles = isSmartMiles
        fareBreakupRequest.privCardNumber = privilegeCardNumber
        fareBreakupRequest.useEDiscount = useEDiscount
        fareBreakupRequest.couponDetails = couponDetails

        var sourceCity = ModelPreferencesManager.getString("pref source id copy")
        var destinationCity = ModelPreferencesManager.getString("pref destination id copy")

        if (sourceCity!!.contains(":")) {
            val SplitSource = sourceCity.split(":")[1]
            sourceCity = SplitSource
        }
        if (destinationCity!!.contains(":")) {
            val SplitDestination = destinationCity.split(":")[1]
            destinationCity = SplitDestination
        }
        val call = apiService.fareBreakup(
            resId,
            sourceCity!!,
            destinationCity!!,
            boardingAt,
            dropOff,
            seats,
            nativeAppType,
            isMobileApp,
            isRoundTrip,
            isBima,
            deviceId,
            returnResId,
            authToken!!,
            isWalletBooking,
            isEPhoneBooking,
            isCancelProtect,
            fareBreakupRequest
        )
        fareBreakupUrl = call.request().toString()
        Log.d(TAG, "fareBreakupCall: fareBreakupUrl $fareBreakupUrl")
        Log.d(TAG, "fareBreakupRequest " + Gson().toJson(fareBreakupRequest))
        ApiRepo.callRetrofit(
            call, this, fareBreakupUrl, this,
            findViewById<ProgressBar>(R.id.progress_bar), this
        )
    }

}
