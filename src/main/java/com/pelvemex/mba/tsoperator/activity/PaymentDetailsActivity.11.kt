package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.ProgressBar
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
import com.pelvemex.mba.tsoperator.pojo.VoucherActivityPojo
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.ContactDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.OfferCouponDetailsParams
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PassengerGstDetails
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PreviousPnrDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PromotionCouponDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.SmartMilesDetails
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.round_trip.round_trip_request.RoundTripRequest
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.getVoucherActivityPojo1
import com.google.gson.Gson
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    ApiListener, AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener,
    DialogMultiButtonListener, PaymentResultWithDataListener {
    private val TAG = "PaymentDetailsActivity"

    //RoundTrip Parameters
    private var originId: String? = null
    private var destinationId: String? = null
    private var resId: String? = null
    private var boardingAt: String? = null
    private var boardingAtReturn: String? = null
    private var dropOff: String? = null
    private var dropOffReturn: String? = null
    private var seats: String? = null
    private var seatsReturn: String? = null
    private var nativeAppType: String? = null
    private var isRoundTrip: String? = null
    private var isSmartMiles: String? = null
    private var returnResId: String? = null
    private var deviceId: String? = null
    private var referralCode: String? = null
    private var v_bank: String? = null
    private var isEPhoneBooking: String? = null
    private var isWalletBooking: String? = null
    private var authToken: String? = null
    private var totalFare: String? = null
    private val isPrimary: Boolean = true //by default true
    private val idCardType: String? = null
    private val idCardNumber: String? = null
    private var phoneNumber: String? = null
    private var previousPnrNumber: String? = null
    private var offerCoupon: String? = null
    private var promoCoupon: String? = null
    private var smartMilesDiscount: String? = null

    private var passengerList: List<Seats> = ArrayList()
    private var passengerListReturn: List<Seats> = ArrayList()
    private lateinit var contactDetails: Contacts
    private var isBima: String? = null

    private lateinit var voucherActivityPojo: VoucherActivityPojo
    private lateinit var schedules: Result
    private lateinit var paymentOptionList: MutableList<PayGayType>
    private var isCancelProtect: Boolean = true
    private var payGayType: String? = null
    private var roundTripUrl: String? = null

    //wake up flag
    var isWakeupOn: Boolean = false

    //whatsapp flag
    var isWhatsappEnabled: Boolean = false

    var gstName: String? = null
    private var gstId: String? = null
    var couponDetails: List<CouponDetails>? = null
    private var source: String? = null
    private var destination: String? = null
    var totalPayableFare: Double = 0.0
    var imgUrl: String? = null

    private fun roundTripApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val roundTripRequest = RoundTripRequest()

        var seatDetailsList = arrayListOf<Seats>()

        if (passengerList.isNotEmpty()) {
            for (i in 0..passengerList.size - 1) {
                val seats = Seats()
                seats.setPrimary(isPrimary)
                seats.setSeatNumber(passengerList[i].getSeatNumber())
                if (isBima == "true") {
                    seats.setFare(totalFare?.toDouble())
                } else {
                    seats.setFare(totalPayableFare)
                }
                seats.setSex(passengerList[i].getSex())
                seats.setName(passengerList[i].getName())
                seats.setAge(passengerList[i].getAge())
                seats.setRoundTripSeat(false)
                if (passengerList[i]?.getIdCardNumber() != null) {
                    seats.setIdCardNumber(passengerList[i].getIdCardNumber() ?: getString(R.string.empty))
                }
                if (passengerList[i]?.getIdCardType() != null) {
                    seats.setIdCardType(passengerList[i].getIdCardType() ?: getString(R.string.empty))
                }
                seats.setPassportIssueDate(passengerList[i].getPassportIssueDate())
                seats.setPassportExpiryDate(passengerList[i].getPassportExpiryDate())
                seats.setPlaceOfIssue(passengerList[i].getPlaceOfIssue())

                seatDetailsList.add(seats)
            }
        }

        if (passengerListReturn.isNotEmpty()) {
            for (i in 0..passengerListReturn.size - 1) {
                val seats = Seats()
                seats.setPrimary(isPrimary)
                seats.setSeatNumber(passengerListReturn[i].getSeatNumber())
                seats.setFare(totalPayableFare)
                seats.setSex(passengerListReturn[i].getSex())
                seats.setName(passengerListReturn[i].getName())
                seats.setAge(passengerListReturn[i].getAge())
                seats.setRoundTripSeat(isRoundTrip.toBoolean())
                if (passengerList[i]?.getIdCardNumber() != null) {
                    seats.setIdCardNumber(passengerList[i].getIdCardNumber() ?: getString(R.string.empty))
                }
                if (passengerList[i]?.getIdCardType() != null) {
                    seats.setIdCardType(passengerList[i].getIdCardType() ?: getString(R.string.empty))
                }

                seatDetailsList.add(seats)
            }
        }

        roundTripRequest.setSeatDetails(seatDetailsList)

        val contactDetail = ContactDetail()
        contactDetail.setEmergencyName(contactDetails.getEmergencyName())
        contactDetail.setEmail(contactDetails.getEmail())
        contactDetail.setMobileNumber(contactDetails.getMobileNumber())


        roundTripRequest.setContactDetail(contactDetail)

        val passengerGstDetails = PassengerGstDetails()
        passengerGstDetails.setRegistrationName(gstName)
        passengerGstDetails.setGstId(gstId)

        roundTripRequest.setPassengerGstDetails(passengerGstDetails)

        roundTripRequest.setCouponDetails(couponDetails)

        val smartMilesDetailsList = ArrayList<SmartMilesDetails>()
        if (isSmartMiles.equals("true")) {
            val smartMilesDetails = SmartMilesDetails()
            smartMilesDetails.setDiscountAmount(smartMilesDiscount)
            smartMilesDetailsList.add(smartMilesDetails)
        }
        roundTripRequest.setSmartMilesDetails(smartMilesDetailsList)

        if (previousPnrNumber!!.isNotEmpty()) {
            val previousPnrDetail = PreviousPnrDetail()
            previousPnrDetail.setPnrNumber(previousPnrNumber)
            roundTripRequest.setPreviousPnrDetail(previousPnrDetail)
        }

        if (promoCoupon!!.isNotEmpty()) {
            val promotionCouponDetails = PromotionCouponDetail()
            promotionCouponDetails.setCoupon_code(promoCoupon)
            roundTripRequest.setPromotionCouponDetail(promotionCouponDetails)
            Log.d(TAG, "promotionCoupon round  " + promotionCouponDetails.getCoupon_code())
        }
        if (offerCoupon!!.isNotEmpty()) {
            val offerCouponDetailsParamsList = ArrayList<OfferCouponDetailsParams>()
            val offerCouponDetailsParams = OfferCouponDetailsParams()
            offerCouponDetailsParams.setCouponCode(offerCoupon)
            offerCouponDetailsParamsList.add(offerCouponDetailsParams)
            roundTripRequest.setOfferCouponDetails(offerCouponDetailsParamsList)
        }

        if (intent.hasExtra("pin_code_info")) {
            roundTripRequest.setGst_info(getGstInfo())
        }

        if (isWalletBooking == "true" || isEPhoneBooking == "true") {
            if (paymentOptionList.size > 0) {
                payGayType = paymentOptionList[0].getPayGayTypeId()
            }
        }

        val roundTripCall = apiInterface.roundTripTicket(
            resId,
            originId,
            destinationId,
            boardingAt,
            dropOff,
            isWhatsappEnabled.toString(),
            seats,
            referralCode,
            payGayType!!,
            returnResId,
            boardingAtReturn,
            dropOffReturn,
            seatsReturn,
            nativeAppType,
            isEPhoneBooking,
            isWalletBooking,
            deviceId,
            isBima, authToken!!,
            AppData.promotionalWallet.toString(),
            isWakeupOn.toString(),
            v_bank,
            isCancelProtect,
            roundTripRequest,
        )

        roundTripUrl = roundTripCall.request().toString()
        Log.d(TAG, "roundTripCall: vBank " + v_bank)
        Log.d(TAG, "roundTripCall: roundTripUrl " + roundTripUrl)
        Log.d(TAG, "roundTripApiRequest: " + Gson().toJson(roundTripRequest))
        ApiRepo.callRetrofit(
            roundTripCall,
            this,
            roundTripUrl!!,
            this,
            findViewById<ProgressBar>(R.id.progress_bar),
            this
        )

    }

    private fun getGstInfo(): PinCodeDetailsResponse {
        return Gson().fromJson(
            intent.getStringExtra("pin_code_info"),
            PinCodeDetailsResponse::class.java
        )
    }


    private fun setVoucherActivityPojo() {
        voucherActivityPojo = getVoucherActivityPojo1()
        voucherActivityPojo.setOrigin(schedules.getOrigin() ?: source)
        voucherActivityPojo.setDestination(schedules.getDestination() ?: destination)
        voucherActivityPojo.setDayOfJourney(
            ModelPreferencesManager.getString("pref journey date day")
                .toString()
        )
        voucherActivityPojo.setDepartureTime(
            ModelPreferencesManager.getString("pref departure time")
                .toString()
        )
        voucherActivityPojo.setArrivalTime(
            ModelPreferencesManager.getString("pref arrival time")
                .toString()
        )
        voucherActivityPojo.setBusType(schedules.getBusType().toString())
        voucherActivityPojo.setPhoneNumber(ModelPreferencesManager.getPhoneNumber())
        voucherActivityPojo.setImgURL(imgUrl)

        voucherActivityPojo.setBusName(schedules.getNumber().toString())
        Log.d(TAG, "setVoucherActivityPojo: " + phoneNumber)
    }

}
