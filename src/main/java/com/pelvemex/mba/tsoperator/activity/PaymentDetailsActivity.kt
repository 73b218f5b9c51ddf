package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.adapter.AppliedCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.FareBreakupAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferTypeAdapter
import com.pelvemex.mba.tsoperator.adapter.PassengerDetailsAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentMethodAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.adapter.PhoneBookingHintAdapter
import com.pelvemex.mba.tsoperator.adapter.PromoCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.VirtualPaymentBankAdapter
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.VoucherActivityPojo
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OffersDropdown
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.DealForReservation
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.SmartMile
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakup
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.phone_booking_hint.PhoneBookHint
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.util.common.getRbVirtualBanks1
import com.razorpay.PaymentResultWithDataListener
import java.util.ArrayList

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener, DialogMultiButtonListener,
    PaymentResultWithDataListener {

    private val TAG: String = PaymentDetailsActivity::class.java.simpleName

    private var totalPayableFare: Double = 0.00
    private lateinit var fareBreakupAdapter: FareBreakupAdapter
    private lateinit var alertDialog: AlertDialog
    private lateinit var alertBuilder: AlertDialog
    private lateinit var offerTypeAdapter: OfferTypeAdapter
    private lateinit var promoCouponAdapter: PromoCouponAdapter
    private lateinit var offerCouponAdapter: OfferCouponAdapter
    private lateinit var appliedCouponAdapter: AppliedCouponAdapter
    private lateinit var paymentOptionsAdapter: PaymentOptionsAdapter
    private lateinit var passengerDetailsAdapter: PassengerDetailsAdapter
    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    private lateinit var phoneBookingHintAdapter: PhoneBookingHintAdapter
    private lateinit var virtualPaymentOptionsAdapter: VirtualPaymentBankAdapter
    private lateinit var couponUrl: String
    private lateinit var offerTypeList: List<OffersDropdown>
    private lateinit var paymentOptionList: List<PayGayType>
    private lateinit var paymentMethodList: List<PayGayType>
    private var previousPnrUrl: String? = null
    private var resendOtpUrl: String? = null
    private var couponOtpUrl: String? = null
    private var dealsUrl: String? = null
    private var payGayUrl: String? = null
    private var bookTicketUrl: String? = null
    private var fareBreakupUrl: String? = null
    private var customerBalanceUrl: String? = null
    private var roundTripUrl: String? = null

    private var fareBreakupList: List<FareBreakup>? = null
    private var offersList: List<OfferCoupon>? = null
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var layoutManagerPhoneBooking: RecyclerView.LayoutManager
    private var isWakeupOn: Boolean = false

    private var razorPayPaymentSuccessUrl: String? = null
    private var razorPayPaymentFailureUrl: String? = null
    private var passengerList: List<Seats> = ArrayList()
    private var passengerListReturn: List<Seats> = ArrayList()
    private var appliedCouponList: MutableList<AppliedCoupon> = ArrayList()
    private var seatDetails: SeatDetails = SeatDetails()
    private var contactDetails: Contacts = Contacts()
    private var schedules: Result? = null
    private var schedulesReturn: Result? = null
    private var originId: String = ""
    private var destinationId: String = ""
    private var resId: String = ""
    private var boardingPoint: Stage? = null
    private var boardingPointReturn: Stage? = null
    private var dropOffPoint: Stage? = null
    private var dropOffPointReturn: Stage? = null
    private var boardingAt: String = ""
    private var boardingAtReturn: String = ""
    private var dropOff: String = ""
    private var dropOffReturn: String = ""
    private var seats: String = ""
    private var seatsReturn: String = ""
    private var seatNumber: String? = null
    private var nativeAppType: String = "10"
    private var isMobileApp: String = "true"
    private var isRoundTrip: String = "false"
    private var isSmartMiles: String = "false"
    private var returnResId: String = ""
    private var deviceId: String = ""
    private var referralCode: String = ""
    private var v_bank: String = ""
    private val isPrimary: Boolean = true
    private val idCardType: String = ""
    private val idCardNumber: String = ""
    private var htmlBody: String = ""
    private var pnrNumber: String = ""
    private var phoneNumber: String = ""
    private var isEPhoneBooking: String = "false"
    private var isWalletBooking: String = "false"
    private var isWalletPromotional: String = "false"
    private var authToken: String = ""
    private lateinit var voucherActivityPojo: VoucherActivityPojo
    private lateinit var payMethodId: String
    private var isFareBreakupFail: Boolean = false
    private var offerSelected = false
    private var totalFare: String = "0.0"
    private var offerLastSelectedPosition = -1
    private var lastSelectedPositionOffers = -1
    private var lastSelectedPositionPaymentMethod = -1
    private var lastPositionOfferType = -1
    private var previousPnrNumber: String = ""
    private var seatsWithComma: String = ""
    private val couponType: String = "2"
    private val isAndroid: String = "true"
    private var offerCoupon: String = ""
    private var promoCoupon: String = ""
    private var promoCouponUserID: String = ""
    private var selectedOfferType: String = ""
    private var couponCode: String = ""
    private var otp: String = ""
    private var key: String = ""
    private var email: String = ""
    private var responseFormat: String = "json"
    private lateinit var payGayType: String
    private var privilegeCardNumber: String = ""
    private var useEDiscount: String = "false"
    private var offerCouponList: List<OfferCoupon> = ArrayList()
    private var promoCouponList: List<PromotionCoupon> = ArrayList()
    private var smartMilesList: List<SmartMile> = ArrayList()
    private var returnDate: String = ""
    private var journeyDate: String = ""
    private var journeyDateReturn: String = ""
    private var isRoundTripForOffer: String = "false"
    private var isAllTrip: String = "false"
    private var excludeWallet: String = "false"
    private var smartMilesDiscount: String = ""
    private var isCancelProtect: Boolean = true
    private var isWhatsappEnabled: Boolean = false
    private var isBima: String = "false"
    private var taxStatus: String = ""
    private var paymentinnerpagehtml: String = ""
    private var boardingDestination: String = ""
    private var ticketDetailsModel: TicketDetailsModel = TicketDetailsModel()
    private var dealForReservation: DealForReservation = DealForReservation()
    private var dialogType: String = ""
    private lateinit var dialog: AlertDialog
    private var couponDetails: MutableList<CouponDetails> = mutableListOf()
    private var source: String = ""
    private var destination: String = ""
    private var payCharges: MutableList<PayGayType> = mutableListOf()
    private var phoneBookHintList: MutableList<PhoneBookHint> = mutableListOf()
    private var orderId: String = ""
    private var virtualBanksList: MutableList<rb_virtual_banks> = getRbVirtualBanks1()
    private var paymentpagehtml: String = ""
    private var imgUrl: String = ""
    private var isAlreadyPopShowing: Boolean = false
    private var serviceDetailsUrl: String = ""
    private var isAlreadyApplied: Boolean = false
    private var gstId: String = ""
    private var gstName: String = ""
    private var ppnnr: String = ""

}
