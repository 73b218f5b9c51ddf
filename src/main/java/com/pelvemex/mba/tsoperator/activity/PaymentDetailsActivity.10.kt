package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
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
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.BookETicketRequest
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.ContactDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.OfferCouponDetailsParams
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PassengerGstDetails
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PreviousPnrDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PrivilegeCardDetails
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PromotionCouponDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.SmartMilesDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.util.common.selectedSeats
import com.google.gson.Gson
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener,
    View.OnClickListener, ApiListener, AlertDialogListener, DialogInterface.OnClickListener,
    DialogButtonListener, DialogMultiButtonListener, PaymentResultWithDataListener {

    private val TAG: String = PaymentDetailsActivity::class.java.name

    private lateinit var resId: String
    private lateinit var originId: String
    private lateinit var destinationId: String
    private lateinit var nativeAppType: String
    private lateinit var deviceId: String
    private lateinit var boardingAt: String
    private lateinit var dropOff: String
    private var isWhatsappEnabled = false
    private lateinit var seats: String
    private lateinit var contactDetails: Contacts
    private lateinit var appliedCouponList: List<AppliedCoupon>
    private lateinit var referralCode: String
    private var payGayType: String? = null
    private lateinit var isRoundTrip: String
    private lateinit var isSmartMiles: String
    private lateinit var previousPnrNumber: String
    private lateinit var isEPhoneBooking: String
    private lateinit var isWalletBooking: String
    private lateinit var isBima: String
    private var authToken: String? = null

    private lateinit var promoCoupon: String
    private lateinit var promoCouponUserID: String
    private lateinit var offerCoupon: String
    private lateinit var paymentOptionList: List<PayGayType>
    private lateinit var couponCode: String
    private lateinit var passengerList: List<Seats>
    private val isPrimary: Boolean = true
    private val idCardType: String = ""
    private var isWakeupOn = false
    private var v_bank: String = ""
    private lateinit var gstName: String
    private lateinit var gstId: String
    private lateinit var smartMilesDiscount: String
    private lateinit var email: String
    private lateinit var privilegeCardNumber: String
    private var isCancelProtect = false
    private var bookTicketUrl: String? = null

    private fun bookETicketApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)

        var bookETicketRequest = BookETicketRequest()

        // for bima discount
        var discountFlag = AppData.promotionalWallet.toString()
        if (AppData.promotionalWallet) {
            discountFlag =
                if (isBima == "true") {
                    "false"
                } else {
                    "true"
                }
        }
        var selectedSeatsList = arrayListOf<Seats>()
        if (passengerList.isNotEmpty()) {
            for (i in passengerList.indices) {
                val seats = Seats()
                seats.isPrimary = isPrimary
                seats.seatNumber = passengerList[i].seatNumber
                if (isBima == "true") {
                    if (selectedSeats.size > 0) {
                        seats.fare = selectedSeats[i].fare?.toString()?.toDouble()
                    }
                } else {
                    if (selectedSeats.size > 0) {
                        seats.fare = selectedSeats[i].fare?.toString()?.toDouble()
                    }
                }
                seats.sex = passengerList[i].sex
                seats.name = passengerList[i].name
                seats.age = passengerList[i].age
                seats.isRoundTripSeat = isRoundTrip.toBoolean()
                if (passengerList[i]?.idCardNumber!=null){
                    seats.idCardNumber = if (passengerList[i]?.idCardNumber.isNullOrBlank()) {
                        "null"
                    } else {
                        passengerList[i]?.idCardNumber
                    }
                }
                if(passengerList[i]?.idCardType!=null){
                    seats.idCardType = passengerList[i]?.idCardType ?: getString(R.string.empty)
                }
                seats.passportIssueDate = passengerList[i].passportIssueDate
                seats.passportExpiryDate = passengerList[i].passportExpiryDate
                seats.placeOfIssue = passengerList[i].placeOfIssue
                selectedSeatsList.add(seats)
            }
        }
        bookETicketRequest.seatDetails = (selectedSeatsList)


        val contactDetail: ContactDetail = ContactDetail()
        contactDetail.emergencyName = contactDetails.emergencyName
        contactDetail.email = contactDetails.email
        contactDetail.mobileNumber = contactDetails.mobileNumber
        bookETicketRequest.contactDetail = (contactDetail)
        if (privilegeCardNumber.isNotEmpty()) {
            var privilegeCardDetails = PrivilegeCardDetails()
            privilegeCardDetails.cardNumber = (privilegeCardNumber)
            bookETicketRequest.privilegeCardDetails = (privilegeCardDetails)
        }
        val passengerGstDetails = PassengerGstDetails()
            passengerGstDetails.registrationName = gstName
            passengerGstDetails.gstId = gstId

            bookETicketRequest.passengerGstDetails = passengerGstDetails

            //Coupon code list for api
        if (couponCode.isNotEmpty()) {
            var cashCouponDetailsParams = ArrayList<OfferCouponDetailsParams>()
            if (appliedCouponList.isNotEmpty()) {
                for (i in appliedCouponList.indices) {
                    val listParam = OfferCouponDetailsParams()
                        listParam.couponCode =
                            appliedCouponList[i]?.couponCode ?: getString(R.string.empty)
                        if (!AppData.allowCashCouponValidationWithPhoneNumber){
                            listParam.email =
                                appliedCouponList[i]?.email ?: getString(R.string.empty)
                        } else{
                            listParam.email = appliedCouponList[i]?.email
                            listParam.phoneNumber = appliedCouponList[i].phoneNumber
                        }


                        cashCouponDetailsParams.add(listParam)
                        bookETicketRequest.cashCouponDetails = cashCouponDetailsParams
                    }
            }
        }

        val smartMileDetailsParams = ArrayList<SmartMilesDetails>()
        if (isSmartMiles == "true") {
            val smartMilesDetails = SmartMilesDetails()
            smartMilesDetails.discountAmount = smartMilesDiscount
            smartMileDetailsParams.add(smartMilesDetails)
        }
            bookETicketRequest.smartMilesDetails = smartMileDetailsParams

            if (previousPnrNumber.isNotEmpty()) {
                val prevPnrDetails = PreviousPnrDetail()
                prevPnrDetails.pnrNumber = previousPnrNumber
                bookETicketRequest.previousPnrDetail = prevPnrDetails
            }

            if (promoCoupon.isNotEmpty()) {
                val promotionCouponDetail = PromotionCouponDetail()
                    promotionCouponDetail.coupon_code = promoCoupon
                    promotionCouponDetail.idProofDetails = promoCouponUserID
                    bookETicketRequest.promotionCouponDetail = promotionCouponDetail

                    Log.d(TAG, "promotionCoupon onwards  ${promotionCouponDetail.coupon_code}")
            }

            if (offerCoupon.isNotEmpty()) {
                var offerCouponDetailsParams = ArrayList<OfferCouponDetailsParams>()
                val listParam = OfferCouponDetailsParams()
                    listParam.couponCode = offerCoupon

                    offerCouponDetailsParams.add(listParam)
                    bookETicketRequest.offerCouponDetails = offerCouponDetailsParams
                }

            // pin code details
            if (this.intent.hasExtra("pin_code_info")) {
                bookETicketRequest.gst_info = getGstInfo()
            }

            if ((isWalletBooking == "true" || isEPhoneBooking == "true") && paymentOptionList.size > 0) {
                payGayType = paymentOptionList.get(0).payGayTypeId
            }

            val bookETicketUrlCall =
                apiInterface.bookETicket(
                    resId,
                    originId,
                    destinationId,
                    boardingAt,
                    dropOff,
                    isWhatsappEnabled.toString(),
                    seats,
                    referralCode,
                    payGayType!!,
                    nativeAppType,
                    isEPhoneBooking,
                    isWalletBooking,
                    isBima,
                    deviceId,
                    authToken!!,
                    discountFlag,
                    isWakeupOn.toString(),
                    v_bank,
                    isCancelProtect,
                    bookETicketRequest
                )

            bookTicketUrl = bookETicketUrlCall.request().toString()
            Log.d(TAG, "eTicketCall: vBank " + v_bank)
            Log.d(TAG, "eTicketCall: bookTicketUrl " + bookTicketUrl)
            Log.d(TAG, "eTicketCall: bookETicketRequest " + Gson().toJson(bookETicketRequest))
            ApiRepo.callRetrofit(
                bookETicketUrlCall,
                this,
                bookTicketUrl!!,
                this@PaymentDetailsActivity,
                findViewById(R.id.progress_bar),
                this@PaymentDetailsActivity
            )
        }
}
