package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getBoardingPoint
import com.pelvemex.mba.tsoperator.util.common.getBoardingPointReturn
import com.pelvemex.mba.tsoperator.util.common.getDroppingPoint
import com.pelvemex.mba.tsoperator.util.common.getDroppingPointReturn
import com.pelvemex.mba.tsoperator.util.common.getPaymentPageBannerURL
import com.pelvemex.mba.tsoperator.util.common.getPgCharges
import com.pelvemex.mba.tsoperator.util.common.getSchedule
import com.pelvemex.mba.tsoperator.util.common.getScheduleReturn
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMMMY
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener,
    View.OnClickListener, ApiListener, AlertDialogListener, DialogInterface.OnClickListener,
    DialogButtonListener, DialogMultiButtonListener, PaymentResultWithDataListener {

    private val TAG = PaymentDetailsActivity::class.java.simpleName
    private lateinit var schedules: Result
    private lateinit var schedulesReturn: Result
    private lateinit var boardingPoint: Stage
    private lateinit var dropOffPoint: Stage
    private lateinit var boardingPointReturn: Stage
    private lateinit var dropOffPointReturn: Stage
    private var passengerList: MutableList<Seats> = ArrayList()
    private var passengerListReturn: MutableList<Seats> = ArrayList()
    private lateinit var seatDetails: SeatDetails
    private lateinit var paymentOptionList: MutableList<PayGayType>
    private var contactDetails: Contacts? = null
    private var appliedCouponList: MutableList<AppliedCoupon> = ArrayList()
    private var couponDetails: MutableList<CouponDetails> = ArrayList()
    private var seats: String? = null
    private var seatsReturn: String? = null
    private var isWakeupOn = false
    private var isRoundTrip: String? = null
    private var boardingAt: String? = ""
    private var dropOff: String? = ""
    private var boardingAtReturn: String? = ""
    private var dropOffReturn: String? = ""
    private var source: String? = ""
    private var destination: String? = ""
    private var isBima: String? = "false"
    private var gstId: String? = "false"
    private var gstName: String? = "false"
    private var isWalletBooking: String? = "false"
    private var authToken: String? = ""
    private var phoneNumber: String? = ""
    private var returnResId: String? = ""
    private var returnDate: String = ""
    private var journeyDateReturn: String? = ""
    private var isWhatsappEnabled: Boolean = false
    private var payCharges: MutableList<PayGayType>? = null
    private var imgUrl: String? = ""
    private var virtualBanksList: MutableList<rb_virtual_banks> = ArrayList()

    private fun init() {
        firebaseLogEvent(this, "payment_details", "payment_details", "payment details page")
        val intent = intent
        if (intent.hasExtra(getString(R.string.SOURCE))) {
            source = intent.getStringExtra(getString(R.string.SOURCE))!!
        }
        if (intent.hasExtra(getString(R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(R.string.DESTINATION))!!
        }
        if (intent.hasExtra(getString(R.string.IS_WAKEUP_ON))) {
            isWakeupOn = intent.getBooleanExtra(getString(R.string.IS_WAKEUP_ON), false)
        }
        if (intent.hasExtra(getString(R.string.SEAT_DETAILS))) {
            seatDetails = intent.getSerializableExtra(getString(R.string.SEAT_DETAILS)) as SeatDetails
            contactDetails = seatDetails.contacts!!
            if (!seatDetails.seats.isNullOrEmpty()) {
                seats = seatDetails.seats?.size.toString()
            }
            if (!seatDetails.seatsReturn.isNullOrEmpty()) {
                seatsReturn = seatDetails.seatsReturn?.size.toString()
            }
        }
        if (intent.hasExtra("gst_id")) {
            if (intent.getStringExtra("gst_id") != null)
                gstId = intent.getStringExtra("gst_id")
        }
        if (intent.hasExtra("gst_name")) {
            if (intent.getStringExtra("gst_name") != null)
                gstName = intent.getStringExtra("gst_name")
        }
        if (intent.hasExtra(getString(R.string.IS_WHATSAPP_ENABLED))) {
            isWhatsappEnabled = intent.getBooleanExtra(getString(R.string.IS_WHATSAPP_ENABLED), false)
        }
        schedules = getSchedule()
        boardingPoint = getBoardingPoint()
        dropOffPoint = getDroppingPoint()

        try {
            if (boardingPoint.id!=null)
                boardingAt= boardingPoint.id
            if (dropOffPoint.id!=null)
                dropOff= dropOffPoint.id
        }
        catch (e: Exception)
        {
            Log.d(TAG,"exceptionMsg ${e.message}")
        }

        if (AppData.isAllowBpDpFare) {
            boardingAt = ModelPreferencesManager.getString("pref boarding")!!
            dropOff = ModelPreferencesManager.getString("pref dropping")!!
        }

        isBima = AppData.isBimaEnabled.toString()

        cancelProtectLayout()

        getPrefData()

        val bannerURL = getPaymentPageBannerURL()
        if (!(bannerURL.isNullOrEmpty())) {
            findViewById<ImageView>(R.id.paymentPageBanner).visible()
            Glide.with(this)
                .load(bannerURL)
                .into(findViewById<ImageView>(R.id.paymentPageBanner))
        } else {
            findViewById<ImageView>(R.id.paymentPageBanner).gone()
        }

        findViewById<TextView>(R.id.text_dest).text =
            (schedules.destination ?: destination).toString()
        findViewById<TextView>(R.id.text_source).text = (schedules.origin ?: source).toString()
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            findViewById<TextView>(R.id.tvDeptTime_r).text = ModelPreferencesManager.getString("pref departure time return")
            findViewById<TextView>(R.id.tvArrivalTime_r).text = ModelPreferencesManager.getString("pref arrival time return")
        }
        findViewById<TextView>(R.id.tvDeptTime).text = ModelPreferencesManager.getString("pref departure time")
        findViewById<TextView>(R.id.tvArrivalTime).text = ModelPreferencesManager.getString("pref arrival time")
        findViewById<TextView>(R.id.bus_name).text = schedules.number
        findViewById<TextView>(R.id.bus_type).text = schedules.busType
        findViewById<TextView>(R.id.boarding).text = boardingPoint.name
        findViewById<TextView>(R.id.dropping).text = dropOffPoint.name
        findViewById<TextInputEditText>(R.id.etMobileNumber).setText(phoneNumber)

        if(AppData.allowCashCouponValidationWithPhoneNumber) {
            findViewById<TextInputLayout>(R.id.textInputEmail).hint = getString(R.string.emailOrPhoneNumber)
        }

        try {
            if (AppData.bpDate != "" && AppData.dpDate != "") {
                val tvDateTimeInputFormat =
                    AppData.bpDate.getServerDateFormat()?.let {
                        AppData.bpDate.inputFormatToEDMMMY(
                            it
                        )
                    }

                val tvDateTime2InputFormat =
                    AppData.dpDate.getServerDateFormat()?.let {
                        AppData.dpDate.inputFormatToEDMMMY(
                            it
                        )
                    }

                findViewById<TextView>(R.id.tvDateTime).text = tvDateTimeInputFormat ?: getString(R.string.empty)
                findViewById<TextView>(R.id.tvDateTime2).text = tvDateTime2InputFormat ?: getString(R.string.empty)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        findViewById<TextView>(R.id.tvDuration).text = schedules.duration

        clickListener()

        setPaymentAdapter()

        setPassengerAdapter()

        setPassengerData(findViewById(R.id.layout_passenger_name_view), passengerList)

        findViewById<CheckBox>(R.id.chkCoupon).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.layout_cash_coupon).visible()
            } else {
                appliedCouponList.clear()
                couponDetails.clear()
                findViewById<LinearLayout>(R.id.layout_cash_coupon).gone()
                findViewById<LinearLayout>(R.id.layout_applied_coupon).gone()
                if (isNetworkAvailable()) {
                    fareBreakupApi()
                } else {
                    noNetworkToast()
                }
            }
        }

        findViewById<CheckBox>(R.id.chkPnr).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.layout_chk_pnr).visible()
            } else {
                findViewById<LinearLayout>(R.id.layout_chk_pnr).gone()
                findViewById<LinearLayout>(R.id.layout_applied_pnr).gone()
            }
        }

        if (authToken!!.isEmpty())
        {
            findViewById<LinearLayout>(R.id.layout_coupon).visible()
            findViewById<LinearLayout>(R.id.layout_payment_method).gone()
            findViewById<LinearLayout>(R.id.layout_payment_option).visible()
        }
        else
        {
            findViewById<LinearLayout>(R.id.layout_payment_method).visible()
            setPaymentMethodAdapter()
            checkBimaEnableCase()
        }

        if (authToken!!.isNotEmpty() && AppData.walletBooking) {
            findViewById<LinearLayout>(R.id.layout_payment_method).visible()
            setPaymentMethodAdapter()
        } else {
            findViewById<LinearLayout>(R.id.layout_payment_method).gone()
            findViewById<LinearLayout>(R.id.layout_payment_option).visible()
        }

        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.layout_returnJ).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_busDetailsReturn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_passengerReturn).visibility = View.VISIBLE
            isRoundTrip="true"
            findViewById<LinearLayout>(R.id.layout_trip_details_return).visible()
            schedulesReturn = getScheduleReturn()
            findViewById<TextView>(R.id.text_source_r).text = schedulesReturn.origin
            findViewById<TextView>(R.id.text_dest_r).text = schedulesReturn.destination
            findViewById<TextView>(R.id.tvArrivalTime_r).text = schedulesReturn.arrTime
            findViewById<TextView>(R.id.tvDeptTime_r).text = schedulesReturn.depTime
            findViewById<TextView>(R.id.tvDuration_r).text = schedulesReturn.duration
            try {
                if (AppData.bpDateR != "" && AppData.dpDateR != "") {
                    val tvDateTimeInputFormat =
                        AppData.bpDateR.getServerDateFormat()?.let {
                            AppData.bpDateR.inputFormatToEDMMMY(
                                it
                            )
                        }
                    val tvDateTime2InputFormat =
                        AppData.dpDateR.getServerDateFormat()?.let {
                            AppData.dpDateR.inputFormatToEDMMMY(
                                it
                            )
                        }
                    findViewById<TextView>(R.id.tvDateTime_r).text = tvDateTimeInputFormat ?: getString(R.string.empty)
                    findViewById<TextView>(R.id.tvDateTime2_r).text = tvDateTime2InputFormat ?: getString(R.string.empty)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            findViewById<TextView>(R.id.tvSourceDestReturn).text =
                "${schedulesReturn.origin ?: destination} - ${schedulesReturn.destination ?: source}"
            findViewById<TextView>(R.id.tvDeptTimeReturn).text = schedulesReturn.depTime
            findViewById<TextView>(R.id.tvArrivalTimeReturn).text = schedulesReturn.arrTime
            findViewById<TextView>(R.id.tvDateTimeReturn).text = journeyDateReturn
            boardingPointReturn = getBoardingPointReturn()
            dropOffPointReturn = getDroppingPointReturn()
            boardingAtReturn = boardingPointReturn.id!!
            dropOffReturn = dropOffPointReturn.id!!

            findViewById<TextView>(R.id.bus_name_return).text = schedulesReturn.number
            findViewById<TextView>(R.id.bus_type_return).text = schedulesReturn.busType
            findViewById<TextView>(R.id.boarding_return).text = boardingPointReturn.name
            findViewById<TextView>(R.id.dropping_return).text = dropOffPointReturn.name

            setPassengerAdapterReturn()

            setPassengerData(findViewById(R.id.layout_passenger_name_view_return), passengerListReturn)
            Log.d(TAG, "returnResId $returnResId boardingAtReturn $boardingAtReturn")
        } else {
            isRoundTrip="false"
            findViewById<LinearLayout>(R.id.layout_trip_details_return).gone()
        }

        //getting payment charges
        payCharges = getPgCharges()

        if(ModelPreferencesManager.getVirtualPayment() == true)
            findViewById<LinearLayout>(R.id.layout_virtual_payment_option).visible()
        if(virtualBanksList.size > 0) {
            imgUrl = virtualBanksList[0].imageUrl.toString()
        }

        // With "Rb Pass" enabled, a single payment option leaves nothing to choose, so the list is hidden
        if(AppData.payment_types!=null && AppData.payment_types!!.contains("Rb Pass")) {
            if (paymentOptionList.size <= 1) {
                findViewById<LinearLayout>(R.id.layout_payment_option).gone()
            }
        }
    }
}
