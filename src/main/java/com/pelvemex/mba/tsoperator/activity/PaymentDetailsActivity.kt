package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.AppliedCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.FareBreakupAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferCouponAdapterNew
import com.pelvemex.mba.tsoperator.adapter.OfferTypeAdapter
import com.pelvemex.mba.tsoperator.adapter.PassengerDetailsAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentMethodAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.adapter.PhoneBookingHintAdapter
import com.pelvemex.mba.tsoperator.adapter.PromoCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.PromotionalCouponAdapterNew
import com.pelvemex.mba.tsoperator.adapter.VirtualPaymentBankAdapter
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
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OffersDropdown
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.BookETicketRequest
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.ContactDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.OfferCouponDetailsParams
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PassengerGstDetails
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PreviousPnrDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PrivilegeCardDetails
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.PromotionCouponDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.SmartMilesDetails
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.DealForReservation
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.Details
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.SmartMile
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakup
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakupModel
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.FareBreakupRequest
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.PassengerTitles
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.PreviousPnrDetails
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.PromoCoupon
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import com.pelvemex.mba.tsoperator.pojo.phone_booking_hint.PhoneBookHint
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.round_trip.round_trip_request.RoundTripRequest
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.service_details.PopupDetails
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pojo.validate_coupon.ValidateCouponModel
import com.pelvemex.mba.tsoperator.pojo.validate_coupon_otp.ValidateCouponOtp
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getBoardingPoint
import com.pelvemex.mba.tsoperator.util.common.getBoardingPointReturn
import com.pelvemex.mba.tsoperator.util.common.getDateEDMY
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getDroppingPoint
import com.pelvemex.mba.tsoperator.util.common.getDroppingPointReturn
import com.pelvemex.mba.tsoperator.util.common.getPassengerDetailsArrayList
import com.pelvemex.mba.tsoperator.util.common.getPayGateWay
import com.pelvemex.mba.tsoperator.util.common.getPaymentPageBannerURL
import com.pelvemex.mba.tsoperator.util.common.getPgCharges
import com.pelvemex.mba.tsoperator.util.common.getRbVirtualBanks1
import com.pelvemex.mba.tsoperator.util.common.getSchedule
import com.pelvemex.mba.tsoperator.util.common.getScheduleReturn
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.common.getVoucherActivityPojo1
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMMMY
import com.pelvemex.mba.tsoperator.util.common.selectedSeats
import com.pelvemex.mba.tsoperator.util.common.setPassengerDetailsArrayList
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_payment_details.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Acts as the listener for everything it sets up. OnItemClickListener receives adapter row taps in
 * onClick(View, Int), View.OnClickListener receives button taps in onClick(View?), and ApiListener
 * receives server answers. The dialog listeners handle confirmations and OTP entry, and
 * PaymentResultWithDataListener lets Razorpay checkout report back to onPaymentSuccess and
 * onPaymentError. All choices live in fields of this instance, so a recreated activity starts
 * again from the extras and preferences read in init.
 */
class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener, DialogMultiButtonListener,
    PaymentResultWithDataListener {

    private val TAG: String = PaymentDetailsActivity::class.java.simpleName

    /**
     * Amount to pay from the last successful fare breakup. It is taken from fareBreakUpHash when
     * present and is clamped so it never goes below 0.0. The booking handlers treat exactly 0.0 as
     * a fully discounted ticket and skip the payment step, and roundTripApi sends this value as
     * the seat fare.
     */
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
    /**
     * Each URL field below holds call.request().toString() of the latest request of its kind.
     * success compares the URL it is given against these fields to decide how to read the
     * response, so a field must be set before its call is handed to ApiRepo.
     */
    private var couponUrl: String? = null
    private lateinit var offerTypeList: MutableList<OffersDropdown>
    private lateinit var paymentOptionList: List<PayGayType>
    private lateinit var paymentMethodList: MutableList<PayGayType>
    private var previousPnrUrl: String? = null
    private var resendOtpUrl: String? = null
    private var couponOtpUrl: String? = null
    private var dealsUrl: String? = null
    private var payGayUrl: String? = null
    private var bookTicketUrl: String? = null
    private var fareBreakupUrl: String = ""
    private var customerBalanceUrl: String? = null
    private var roundTripUrl: String? = null

    private lateinit var fareBreakupList: MutableList<FareBreakup>
    private var offersList: List<OfferCoupon>? = null
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var layoutManagerPhoneBooking: RecyclerView.LayoutManager
    /**
     * Read from the IS_WAKEUP_ON extra and sent as text with both booking requests.
     */
    private var isWakeupOn: Boolean = false

    private var razorPayPaymentSuccessUrl: String? = null
    private var razorPayPaymentFailureUrl: String? = null
    /**
     * Onward passengers, replaced by seatDetails.seats in setPassengerAdapter. bookETicketApi also
     * uses their order as the index into selectedSeats when it picks each seat's fare.
     */
    private var passengerList: List<Seats> = ArrayList()
    private var passengerListReturn: List<Seats> = ArrayList()
    /**
     * Cash coupons listed in rvCashCoupon. couponDetails holds the same codes, each with the email
     * sent to the fare breakup; removing a row removes the code from both lists.
     */
    private var appliedCouponList: MutableList<AppliedCoupon> = ArrayList()
    private var seatDetails: SeatDetails = SeatDetails()
    private var contactDetails: Contacts = Contacts()
    private lateinit var schedules: Result
    private lateinit var schedulesReturn: Result
    /**
     * Ids read from preferences in getPrefData and sent as query values with the bookings. resId
     * is also the reservation id sent with the fare breakup and the previous PNR check.
     */
    private var originId: String = ""
    private var destinationId: String = ""
    private var resId: String = ""
    private lateinit var boardingPoint: Stage
    private lateinit var boardingPointReturn: Stage
    private lateinit var dropOffPoint: Stage
    private lateinit var dropOffPointReturn: Stage
    /**
     * Stop ids sent with the fare breakup and the bookings. The return pair is filled only for a
     * round trip that has a return date.
     */
    private var boardingAt: String = ""
    private var boardingAtReturn: String = ""
    private var dropOff: String = ""
    private var dropOffReturn: String = ""
    /**
     * Seat counts as text; three selected seats give "3". fareBreakupApi turns seats back into a
     * number with toInt, and both fields stay empty when the extras carry no seats.
     */
    private var seats: String = ""
    private var seatsReturn: String = ""
    private var seatNumber: String? = null
    /**
     * Fixed values passed as they stand to the fare breakup and booking calls.
     */
    private var nativeAppType: String = "10"
    private var isMobileApp: String = "true"
    /**
     * Set to "true" in init only when AppData.isRoundTrip holds and returnDate is non-empty. The
     * booking requests use it to mark return seats.
     */
    private var isRoundTrip: String = "false"
    private var isSmartMiles: String = "false"
    private var returnResId: String = ""
    private var deviceId: String = ""
    private var referralCode: String = ""
    /**
     * Selected virtual bank as "id,s_Id"; an id of 7 with an s_Id of 2 gives "7,2". It is set from
     * the first bank in setPaymentAdapter and from a tapped row in onClick, and is sent with both
     * booking calls.
     */
    private var v_bank: String = ""
    private val isPrimary: Boolean = true
    private val idCardType: String = ""
    private val idCardNumber: String = ""
    private var htmlBody: String = ""
    private var pnrNumber: String = ""
    private var phoneNumber: String = ""
    /**
     * Payment method flags. Phone booking sets isEPhoneBooking and isWalletBooking both to "true".
     * Wallet booking sets only isWalletBooking, plus isWalletPromotional. Book Online sets both
     * flags to "false". fareBreakupApi and the booking calls send them as text.
     */
    private var isEPhoneBooking: String = "false"
    private var isWalletBooking: String = "false"
    private var isWalletPromotional: String = "false"
    /**
     * Login token read in getPrefData. It stays empty for a guest, and init then hides the payment
     * method list and shows only the gateway options.
     */
    private var authToken: String? = ""
    private lateinit var voucherActivityPojo: VoucherActivityPojo
    /**
     * Id of the chosen payment method row: "1" is Book Online, "2" Phone Booking and "3" Pay From
     * Wallet, as built in setPaymentMethodAdapter. It selects the analytics event names used on
     * success or failure, and it decides what Continue checks before booking.
     */
    private var payMethodId: String? = null
    /**
     * Set when a promotion coupon is tried. When the fare breakup then fails, fareBreakupResponse
     * shows the server message through showPromotionValidation.
     */
    private var isFareBreakupFail: Boolean = false
    /**
     * True while a promotion coupon is being tried. A failed fare breakup then restores the
     * promotion list and drops the coupon.
     */
    private var offerSelected = false
    private var totalFare: String = "0.0"
    /**
     * Selected rows handed to the adapters so a rebuilt list shows the right choice; -1 means
     * nothing is selected.
     */
    private var offerLastSelectedPosition = -1
    private var lastSelectedPositionOffers = -1
    private var lastSelectedPositionPaymentMethod = -1
    private var lastPositionOfferType = -1
    private var previousPnrNumber: String = ""
    /**
     * Stored seat list text, sent with the previous PNR check.
     */
    private var seatsWithComma: String = ""
    /**
     * Sent as the coupon type with dealForReservation, together with isAndroid.
     */
    private val couponType: String = "2"
    private val isAndroid: String = "true"
    /**
     * Current offer coupon, promotion coupon and the id proof entered for the promotion coupon. An
     * empty string means none, and fareBreakupApi and the booking calls read them from here.
     */
    private var offerCoupon: String = ""
    private var promoCoupon: String = ""
    private var promoCouponUserID: String = ""
    private var selectedOfferType: String = ""
    private var couponCode: String = ""
    private var otp: String = ""
    /**
     * Key returned with a coupon that needs OTP validation. validateCouponOtpApi sends it back
     * along with the code and the OTP.
     */
    private var key: String = ""
    /**
     * Whatever was typed in etEmail. When AppData.allowCashCouponValidationWithPhoneNumber is set,
     * this may be a phone number instead of an email.
     */
    private var email: String = ""
    private var responseFormat: String = "json"
    /**
     * Selected gateway id. null means no gateway is available, and an empty string means phone or
     * wallet booking. Before booking, both booking methods replace it with the first gateway
     * option when phone or wallet booking is on, and the booking call needs it non-null.
     */
    private var payGayType: String? = null
    private var privilegeCardNumber: String = ""
    private var useEDiscount: String = "false"
    private var offerCouponList: List<OfferCoupon> = ArrayList()
    private var promoCouponList: MutableList<PromotionCoupon> = mutableListOf()
    private var smartMilesList: List<SmartMile> = ArrayList()
    /**
     * Stored return date. Round-trip handling throughout requires both AppData.isRoundTrip and a
     * non-empty returnDate.
     */
    private var returnDate: String = ""
    private var journeyDate: String = ""
    private var journeyDateReturn: String = ""
    private var isRoundTripForOffer: String = "false"
    /**
     * Flags copied from the chosen promotion coupon. isAllTrip lets a round-trip coupon apply to a
     * one-way trip, and excludeWallet blocks phone and wallet booking while that coupon's section
     * is visible.
     */
    private var isAllTrip: String = "false"
    private var excludeWallet: String = "false"
    /**
     * Smart miles discount copied from the last fare breakup. Both booking requests send it as the
     * discount amount when smart miles are in use.
     */
    private var smartMilesDiscount: String = ""
    /**
     * Mirrors the cancel-protect checkbox. cancelProtectLayout resets it from the payment method
     * and AppData, and a tap on the checkbox updates it.
     */
    private var isCancelProtect: Boolean = true
    private var isWhatsappEnabled: Boolean = false
    private var isBima: String = "false"
    private var taxStatus: String = ""
    private var paymentinnerpagehtml: String = ""
    private var boardingDestination: String = ""
    /**
     * ticketDetailsModel holds the booked ticket for onOkButtonClick. dealForReservation keeps the
     * deals answer so getUseETicket can read its e-ticket deal.
     */
    private var ticketDetailsModel: TicketDetailsModel = TicketDetailsModel()
    private var dealForReservation: DealForReservation = DealForReservation()
    /**
     * Names the alert currently open. okClick and cancelClick serve every alert and use this value
     * to know what the pressed button means.
     */
    private var dialogType: String = ""
    /**
     * One dialog handle shared by the popups, the booking confirmation, the wallet error and the
     * id proof dialog. Handlers check isInitialized and isShowing before cancelling it.
     */
    lateinit var dialog: AlertDialog
    /**
     * Cash coupons sent to the fare breakup and to the round-trip booking. They are cleared when
     * the gateway or bank changes and after any failed fare breakup.
     */
    private var couponDetails: MutableList<CouponDetails> = mutableListOf()
    private var source: String = ""
    private var destination: String = ""
    /**
     * Gateway charge entries read in init. paymentApi looks entries up by name to decide how the
     * payment page is built.
     */
    private var payCharges: MutableList<PayGayType> = mutableListOf()
    private var phoneBookHintList: MutableList<PhoneBookHint> = mutableListOf()
    /**
     * Order id from the last Razorpay booking answer, sent with the failure report in
     * onPaymentError.
     */
    private var orderId: String = ""
    /**
     * Virtual banks loaded when the activity is constructed. The first bank supplies the default
     * v_bank and imgUrl.
     */
    private var virtualBanksList: MutableList<rb_virtual_banks> = getRbVirtualBanks1()
    private var paymentpagehtml: String = ""
    private var imgUrl: String = ""
    /**
     * Set to true once a phone or wallet method is chosen. fareBreakupResponse then skips the
     * message dialog when a promotion coupon with id proof fails.
     */
    private var isAlreadyPopShowing: Boolean = false
    private var serviceDetailsUrl: String = ""
    private var isAlreadyApplied: Boolean = false
    private var gstId: String = ""
    private var gstName: String = ""
    /**
     * PNR read while building the gateway form in paymentApi and passed to PaymentGatewayActivity.
     */
    private var ppnnr: String = ""

    /**
     * Applies the stored app colours to the toolbar, headings, buttons and trip texts through
     * changeColorCode, one view per call. Apart from the seat number view, everything runs in one
     * try. A failure such as a colour string that cannot be parsed therefore stops at that view
     * and shows the generic error toast, and the views after it keep their layout colours.
     */
    fun setColorTheme() {
        try {
            // No stored colour response means nothing is changed.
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
                // For btnValidateCard the two colours are swapped compared with the other buttons:
                // the title colour is passed first and the button colour second.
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

    /**
     * Order matters here. init must run before dealsForReservationApi, because that call reads
     * schedules.reservationId and authToken, which init and getPrefData fill in. setColorTheme
     * runs after setContentView, so every view it colours already exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_details)
        // This flag is cleared when the user taps a payment method row, and
        // setPaymentMethodAdapter sets it back to true.
        AppData.selectFirstOption = true

        init()
        setColorTheme()

        updateFirebase("paymentpage", "paymentPage", this)

        // Without a network, neither the deals nor a fare breakup are fetched, so the fare views
        // keep their layout values until a later action calls fareBreakupApi.
        if (isNetworkAvailable(this)) {
            dealsForReservationApi()
        } else {
            noNetworkToast(this)
        }
    }

    /**
     * Sends the complete current selection to the fare breakup endpoint: seats, stops, offer,
     * promotion coupon, privilege card, smart miles, cash coupons, previous PNR, payment method
     * flags and cancel protect. The answer returns through success to fareBreakupResponse. Every
     * handler that changes one of these choices calls this method again, so the request is always
     * rebuilt from the fields.
     */
    private fun fareBreakupApi() {
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        val fareBreakupRequest = FareBreakupRequest()

        // Seat numbers come from the extras, and each seat must have a seatNumber or the !!
        // throws. An empty list is sent when there are no seats.
        val selectedSeatNumber: MutableList<String> = ArrayList()
        if (seatDetails.seats != null) {
            if (seatDetails.seats!!.isNotEmpty()) {
                for (seat in seatDetails.seats!!) {
                    selectedSeatNumber.add(seat.seatNumber!!)
                }
            }
        }
        fareBreakupRequest.seatNumbers = selectedSeatNumber
        // noOfSeats is set only when seats holds a count. init builds seats from a list size, so
        // toInt always receives digits there.
        if (seats.isNotEmpty())
            fareBreakupRequest.noOfSeats = seats.toInt()

        val selectedReturnSeatNumber: MutableList<String> = ArrayList()
        // Return seats are listed only for a round trip with a return date. Otherwise an empty
        // list is sent, and the return stops below are sent as empty strings.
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
        // A PromoCoupon object is always attached. Its code and id proof are filled only when a
        // promotion coupon is chosen; otherwise its fields stay as constructed.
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

        // Stored city ids may carry a prefix before a colon, and only the part after the first
        // colon is sent. For example, "abc:45" becomes "45" and "a:b:c" becomes "b". Ids without a
        // colon go unchanged, and a missing preference makes the !! throw.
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
        // The request string doubles as the key that success uses to recognise this answer.
        fareBreakupUrl = call.request().toString()
        Log.d(TAG, "fareBreakupCall: fareBreakupUrl $fareBreakupUrl")
        Log.d(TAG, "fareBreakupRequest " + Gson().toJson(fareBreakupRequest))
        // This activity is passed as the ApiListener, so its success, failure and error methods
        // handle the answer.
        ApiRepo.callRetrofit(
            call, this, fareBreakupUrl, this,
            findViewById<ProgressBar>(R.id.progress_bar), this
        )
    }

    /**
     * Reads the trip from intent extras, AppData and preferences, fills the trip, passenger and
     * banner views, builds the payment adapters and decides which payment sections are visible.
     * getPrefData must run before the round-trip checks below, because it sets the returnDate and
     * authToken those checks read.
     */
    private fun init() {
        firebaseLogEvent(this, "payment_details", "payment_details", "payment details page")
        val intent = intent
        if (intent.hasExtra(getString(R.string.SOURCE))) {
            // Source and destination from the extras are only fallbacks, used when the stored
            // schedule has no origin or destination.
            source = intent.getStringExtra(getString(R.string.SOURCE))!!
        }
        if (intent.hasExtra(getString(R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(R.string.DESTINATION))!!
        }
        if (intent.hasExtra(getString(R.string.IS_WAKEUP_ON))) {
            isWakeupOn = intent.getBooleanExtra(getString(R.string.IS_WAKEUP_ON), false)
        }
        if (intent.hasExtra(getString(R.string.SEAT_DETAILS))) {
            // The seat details extra must carry contacts, or the !! throws. seats and seatsReturn
            // become the list sizes as text.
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
            // getStringExtra is checked for null before the assignment, so a key that is present
            // but holds null leaves gstId and gstName empty.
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
        // schedules, boardingPoint and dropOffPoint come from shared helpers, not from the extras.
        // Several later methods read them again.
        schedules = getSchedule()
        boardingPoint = getBoardingPoint()
        dropOffPoint = getDroppingPoint()

        // Ids are copied only when present. Any exception is logged, and the ids not yet copied
        // stay empty.
        try {
            if (boardingPoint.id!=null)
                boardingAt= boardingPoint.id!!
            if (dropOffPoint.id!=null)
                dropOff= dropOffPoint.id!!
        }
        catch (e: Exception)
        {
            Log.d(TAG,"exceptionMsg ${e.message}")
        }

        // With AppData.isAllowBpDpFare, the stored boarding and dropping preferences replace the
        // ids taken from the stops.
        if (AppData.isAllowBpDpFare) {
            boardingAt = ModelPreferencesManager.getString("pref boarding")!!
            dropOff = ModelPreferencesManager.getString("pref dropping")!!
        }

        // isBima holds "true" or "false" as text. A bima booking hides the payment method list and
        // leaves out phone booking.
        isBima = AppData.isBimaEnabled.toString()

        // This runs while isEPhoneBooking is still "false", so only AppData.cancelProtect and
        // cancelProtectMandatory decide the starting cancel-protect state.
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
        // returnDate was filled by getPrefData above. This block and the larger one below run only
        // for a round trip that has a return date.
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

        // In this mode the email field also accepts a phone number, and validateCouponApi tells
        // the two apart with Patterns.
        if(AppData.allowCashCouponValidationWithPhoneNumber) {
            findViewById<TextInputLayout>(R.id.textInputEmail).hint = getString(R.string.emailOrPhoneNumber)
        }

        try {
            // Dates are reformatted only when both are non-empty. A null from getServerDateFormat
            // leaves the empty string resource as the text, and a thrown exception is only
            // printed.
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

        // Unchecking the cash coupon box drops every applied cash coupon from both lists, hides
        // both coupon sections and recalculates the fare. Checking it only reveals the entry form.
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

        // A guest, identified by an empty token, sees the coupon section and the gateway options
        // but no payment methods. A logged-in user gets the method list, which checkBimaEnableCase
        // hides again for bima.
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

        // Second pass over the same visibility. Wallet booking shows the methods again for a
        // logged-in user, while guests and bima bookings end with the methods hidden and the
        // options shown. setPaymentMethodAdapter may run twice here, and each call rebuilds the
        // same list.
        if (authToken!!.isNotEmpty() && AppData.walletBooking) {
            findViewById<LinearLayout>(R.id.layout_payment_method).visible()
            setPaymentMethodAdapter()
        } else if (authToken!!.isEmpty() || isBima == "true") {
            findViewById<LinearLayout>(R.id.layout_payment_method).gone()
            findViewById<LinearLayout>(R.id.layout_payment_option).visible()
        }

        // Round trip: shows the return leg, sets isRoundTrip to "true" and reads the return
        // schedule and stops. The return stop ids must be non-null, or the !! throws.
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
            // The return heading falls back to the onward destination and source swapped, so an
            // onward trip from A to B gives "B - A".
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
        // imgUrl defaults to the first virtual bank's image. setVoucherActivityPojo later copies
        // it into the voucher data.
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

    // Fills the layout with one name/seat row per passenger
    fun setPassengerData(layout_passenger: LinearLayout, pArray: List<Seats>) {
        // Existing rows are removed first, so calling this again for the same layout does not
        // stack duplicates. An empty list just leaves the layout empty.
        layout_passenger.removeAllViews()
        if (pArray.isNotEmpty())
            for (i in (0 until pArray.size)) {
                val landingView = layoutInflater.inflate(R.layout.item_passenger_name_view, null)
                val tvPassengerName = landingView.findViewById<TextView>(R.id.item_passenger_name)
                val txtSeatNumber = landingView.findViewById<TextView>(com.mba.garudtravel.R.id.item_seat_number)
                // Seat labels take the stored button colour when one exists; otherwise they keep
                // their layout colour.
                ModelPreferencesManager.getAppColorResponse()?.let {
                    changeColorCode(
                        it.iconsAndButtonsColor,
                        txtSeatNumber, 0, it.textTitleColor
                    )
                }

                tvPassengerName.text = pArray[i].name
                txtSeatNumber.text = pArray[i].seatNumber
                layout_passenger.addView(landingView)
            }
    }

    /**
     * Bima bookings are offered only the gateway options. Otherwise the method list is shown and
     * rebuilt.
     */
    private fun checkBimaEnableCase() {
            if (isBima == "true") {
                findViewById<LinearLayout>(R.id.layout_payment_method).gone()
                findViewById<LinearLayout>(R.id.layout_payment_option).visible()
            } else {
                findViewById<LinearLayout>(R.id.layout_payment_method).visible()
                setPaymentMethodAdapter()
            }

    }

    /**
     * Copies stored trip values into fields, each replaced only when its preference exists, so a
     * missing one keeps the field default. Everything runs in one try. A failure, such as a login
     * response without a mobile number, stops the remaining reads and shows the error toast.
     */
    private fun getPrefData() {
        try {
            if (ModelPreferencesManager.getLoginResponse() != null) {
                phoneNumber =
                    ModelPreferencesManager.getLoginResponse()?.body?.customer?.mobileNumber!!.toString()
            }
            if (ModelPreferencesManager.getString("pref source id") != null) {
                originId = ModelPreferencesManager.getString("pref source id")!!
            }
            if (ModelPreferencesManager.getString("pref dest id") != null) {
                destinationId = ModelPreferencesManager.getString("pref dest id")!!
            }
            if (ModelPreferencesManager.getString("pref reservation id") != null) {
                resId = ModelPreferencesManager.getString("pref reservation id")!!
            }
            if (ModelPreferencesManager.getString("pref reservation id return") != null) {
                returnResId = ModelPreferencesManager.getString("pref reservation id return")!!
            }
            if (ModelPreferencesManager.getString("pref journey date day") != null) {
                // Journey dates are stored after reformatting by getDateEDMY. The return date is
                // converted only when it is non-empty.
                journeyDate =
                    getDateEDMY(ModelPreferencesManager.getString("pref journey date day")!!)!!
            }
            if (ModelPreferencesManager.getString("pref journey date day return") != null) {
                if (ModelPreferencesManager.getString("pref journey date day return")!!.isNotEmpty()) {
                    journeyDateReturn =
                        getDateEDMY(
                            ModelPreferencesManager.getString("pref journey date day return")!!
                        )!!
                }
            }
            if (ModelPreferencesManager.getLoginResponse() != null) {
                // authToken takes the token from the stored login response. With no login stored,
                // it keeps its initial empty string.
                authToken =
                    ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken
            }
            if (ModelPreferencesManager.getString("pref total fare") != null) {
                totalFare = ModelPreferencesManager.getString("pref total fare")!!
            }
            if (ModelPreferencesManager.getString("pref seats with comma") != null) {
                seatsWithComma = ModelPreferencesManager.getString("pref seats with comma")!!
            }
            if (ModelPreferencesManager.getString("pref return date") != null) {
                returnDate = ModelPreferencesManager.getString("pref return date")!!
            }
            findViewById<TextView>(R.id.text_inclusive_tax).text =
                getString(R.string.inclusiveTaxes)
            Log.d(TAG, "originId $originId destinationId $destinationId resId $resId boardingAt $boardingAt dropOff $dropOff")
        } catch (e: Exception) {
            toast(getString(R.string.something_went_wrong))
        }
    }

    /**
     * Every view registered here routes to onClick(View?), which switches on the view id.
     */
    private fun clickListener() {
        findViewById<ImageView>(R.id.toolbar_image_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_offer_expand_more).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_offers).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_offer_expand_less).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTermsAndCondition).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnContinue).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_payment_view_details).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnPreviousPnr).setOnClickListener(this)
        findViewById<Button>(R.id.btnValidateCoupon).setOnClickListener(this)
        findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnRemoveCoupon).setOnClickListener(this)
        findViewById<Button>(R.id.btnValidateCard).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnValidatePromoCoupon).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgRemovePnrDiscount).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_add_more_coupon).setOnClickListener(this)
        findViewById<TextView>(R.id.offer_clear).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_show_details).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_hide_details).setOnClickListener(this)
        findViewById<CheckBox>(R.id.chkCancelProtect).setOnClickListener(this)
    }

    /**
     * Builds the offer type list from AppData.offerDropDown and, when promotion coupons exist,
     * filters them down to those usable on this trip. It must run after the deals answer has
     * filled promoCouponList, and Cancel and Clear rerun it to reset the offer UI. Any exception,
     * including a coupon date that does not parse, skips the rest of the method, so the offer list
     * is not rebuilt.
     */
    private fun setOffersAdapter() {

        try {
            offerTypeList = ArrayList()
            // toMutableList makes a copy, so the removals below leave the shared AppData list
            // unchanged.
            val offerDropDown = AppData.offerDropDown.toMutableList()

            if (offerDropDown.isNotEmpty()) {

                // The loops run backwards so that removeAt does not shift indexes still to be
                // visited. With matches at 1 and 2, removing 2 first keeps index 1 pointing at its
                // item.
                for (i in offerDropDown.indices.reversed()) {
                    if (offerDropDown[i].name.equals("Select Offer Type", true)) {
                        offerDropDown.removeAt(i)
                    }
                }

                for (i in offerDropDown.indices.reversed()) {
                    if (offerDropDown[i].name.equals("Corporate Discount", true)) {
                        offerDropDown.removeAt(i)
                    }
                }

                for (i in offerDropDown.indices.reversed()) {
                    if (offerDropDown[i].name.equals("Promo Coupons", true)) {
                        offerDropDown.removeAt(i)
                    }
                }

                offerTypeList = offerDropDown

                //do not get any promocoupons from API , filter "promotioncoupons" from offertypelist
                if (promoCouponList.isEmpty()) {
                    for (i in offerTypeList.indices.reversed()) {
                        if (offerTypeList[i].name.equals("Promotion Coupons", true)) {
                            offerTypeList.removeAt(i)
                        }
                    }
                } else {
                    // A coupon is kept only when all four checks pass: the travel date is not a
                    // skip date, the route matches, the relevant date lies between startDate and
                    // endDate, and the coupon applies to the mobile app.
                    val promoCouponListFiltered = mutableListOf<PromotionCoupon>()
                    val travelDate =
                        ModelPreferencesManager.getString("pref journey date") ?: ""
                    for (i in 0 until promoCouponList.size) {
                        var flag = false
                        val skipDays = promoCouponList[i]?.skipDates
                        val routesAllowed = promoCouponList[i]?.routes?.split(",")
                        val startDate = promoCouponList[i]?.startDate
                        val endDate = promoCouponList[i]?.endDate
                        val dateType = promoCouponList[i]?.dateType
                        val discountFor = promoCouponList[i]?.discountApplicableOn

                        Log.e(
                            TAG,
                            "flag====> skipDays " + skipDays + " routesAllowed " + routesAllowed + " startDate " + startDate + " endDate " + endDate + " travelDate " + travelDate + " serviceId " + schedules.id
                        )

                        // flag starts false. Only the skip-date check can set it true, and every
                        // later check can only set it false.
                        var isSkipDaysCondition = ""
                        var isRoutesApplicableCondition = ""
                        //skipdays - do not allow promocouponfor these dates
                        skipDays?.let {
                            for (data in skipDays) {
                                // Skip dates are compared as text with the stored journey date, so
                                // both must use the same format.
                                if (data.toString() == travelDate) {
                                    isSkipDaysCondition = travelDate
                                }
                            }
                        }
                        if (isSkipDaysCondition.isEmpty()) {
                            flag = true
                        }

                        //routesAllowed - allow promocoupon for these routes only
                        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                            // For a round trip, the route is matched against the return schedule
                            // id; for one way, against the onward schedule id.
                            routesAllowed?.let {
                                for (data in routesAllowed) {
                                    if (data == "${schedulesReturn.id}") {
                                        isRoutesApplicableCondition = "${schedulesReturn.id}"
                                    }
                                }
                            }
                            if (isRoutesApplicableCondition.isEmpty()) {
                                flag = false
                            }
                        } else {
                            routesAllowed?.let {
                                for (data in routesAllowed) {
                                    if (data == schedules.id?.toString()) {
                                        isRoutesApplicableCondition = "${schedules.id}"
                                    }
                                }
                            }
                            if (isRoutesApplicableCondition.isEmpty()) {
                                flag = false
                            }
                        }

                        //startdate enddate travel date between
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        // parse throws on a null or badly formatted start or end date, and that
                        // exception ends the whole method.
                        val startDateSdf = sdf.parse(startDate)
                        val endDateSdf = sdf.parse(endDate)

                        //check promo coupon is for booking date or for travel date
                        if (dateType!!.contains("issue", true)) {
                            // Coupons whose dateType contains "issue" are checked against today's
                            // date. All others are checked against the stored travel date.
                            val toDay = getDateYMD(getTodayDate()) //booking date
                            val dateToCheck = sdf.parse(toDay)
                            // before and after are strict, so a date equal to startDate or endDate
                            // still passes.
                            if (dateToCheck.before(startDateSdf)) {
                                flag = false
                            } else if (dateToCheck.after(endDateSdf)) {
                                flag = false
                            }
                        } else {
                            val dateToCheck = sdf.parse(travelDate) //travel date
                            if (dateToCheck.before(startDateSdf)) {
                                flag = false
                            } else if (dateToCheck.after(endDateSdf)) {
                                flag = false
                            }
                        }

                        //discount for - promocoupons only for mobile
                        if (!discountFor!!.contains("mobile app", true)) {
                            flag = false
                        }

                        Log.e(TAG, "flag====> $flag")

                        if (flag) {
                            promoCouponListFiltered.add(promoCouponList[i])
                        }
                    }

                    // The filtered list replaces promoCouponList. Positions reported by the
                    // promotion adapter therefore index this reduced list.
                    promoCouponList.clear()
                    promoCouponList = promoCouponListFiltered
                }

            }

            Log.d(TAG, "offerDropDown ${offerTypeList.size}")

            // The offer heading is hidden when no offer type remains after the removals.
            if (offerTypeList.isEmpty()) {
                findViewById<LinearLayout>(R.id.layout_offer_title).gone()
            } else {
                findViewById<LinearLayout>(R.id.layout_offer_title).visible()
            }

            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvOffers).layoutManager = layoutManager
            offerTypeAdapter =
                OfferTypeAdapter(this, this, offerTypeList, lastPositionOfferType)
            findViewById<RecyclerView>(R.id.rvOffers).adapter = offerTypeAdapter

        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")

        }
    }

    /**
     * Loads the gateway options and the virtual banks into their lists and preselects the first of
     * each. payGayType becomes the first option's id, or null when there is none, and v_bank
     * becomes the first bank's "id,s_Id". A failure is only logged.
     */
    private fun setPaymentAdapter() {
        try {
            paymentOptionList = ArrayList()
            paymentOptionList = getPayGateWay();
            if (paymentOptionList.isNotEmpty()) {
                payGayType = paymentOptionList[0].payGayTypeId
            } else {
                payGayType = null
            }

            if (virtualBanksList != null && virtualBanksList!!.isNotEmpty()) {
                v_bank =
                    "${virtualBanksList?.get(0)?.id},${virtualBanksList?.get(0)?.s_Id}"
            }

            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvPaymentOptions).layoutManager = layoutManager
            paymentOptionsAdapter =
                PaymentOptionsAdapter(this, this, paymentOptionList)
            findViewById<RecyclerView>(R.id.rvPaymentOptions).adapter = paymentOptionsAdapter

            virtualPaymentOptionsAdapter =
                VirtualPaymentBankAdapter(this, this, virtualBanksList)
            findViewById<RecyclerView>(R.id.rvVirtualPaymentOptions).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvVirtualPaymentOptions).adapter = virtualPaymentOptionsAdapter

        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")

        }
    }

    /**
     * Builds the payment methods: Book Online ("1") always, Phone Booking ("2") when
     * AppData.phoneBookingAllowed is set and the booking is not bima, and Pay From Wallet ("3")
     * when AppData.walletBooking is set. It resets the phone and wallet flags to "false", so every
     * call returns the fare context to a plain online booking.
     */
    private fun setPaymentMethodAdapter() {

        paymentMethodList = ArrayList()

        var payGayType = PayGayType()
        payGayType.payGayTypeId = "1"
        payGayType.payGayTypeName = "Book Online"
        paymentMethodList.add(payGayType)

        if (AppData.phoneBookingAllowed && isBima == "false") {
            payGayType = PayGayType()
            payGayType.payGayTypeId = "2"
            payGayType.payGayTypeName = "Phone Booking"
            paymentMethodList.add(payGayType)
        }

        if (AppData.walletBooking) {
            payGayType = PayGayType()
            payGayType.payGayTypeId = "3"
            payGayType.payGayTypeName = "Pay From Wallet"
            paymentMethodList.add(payGayType)
        }

        isEPhoneBooking = "false"
        isWalletBooking = "false"
        val layoutPaymentOption: LinearLayout = findViewById(R.id.layout_payment_option)
        layoutPaymentOption.visible()

        // With only Book Online available, the list is hidden and payMethodId is not set here.
        // Continue then takes its branch for a hidden method list and only asks for a gateway
        // option.
        if (!AppData.phoneBookingAllowed && !AppData.walletBooking) {
            val layoutPaymentMethod: LinearLayout = findViewById(R.id.layout_payment_method)
            layoutPaymentMethod.gone()

        } else {
            AppData.selectFirstOption = true
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvPaymentMethod).layoutManager = layoutManager

            paymentMethodAdapter = PaymentMethodAdapter(this, this, paymentMethodList, lastSelectedPositionPaymentMethod)

            findViewById<RecyclerView>(R.id.rvPaymentMethod).adapter = paymentMethodAdapter
            // payMethodId starts as the first row's id, which is "1".
            if (paymentMethodList != null && paymentMethodList.isNotEmpty()) {
                payMethodId = paymentMethodList[0].payGayTypeId
            }
        }
    }

    /**
     * Shows the onward passengers. passengerList keeps its empty default when the extras had no
     * seats.
     */
    private fun setPassengerAdapter() {
        if (!seatDetails.seats.isNullOrEmpty()) {
            Log.d("Fares", seatDetails.seats!![0].fare.toString())
            passengerList = seatDetails.seats!!
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPassengers).layoutManager = layoutManager

        passengerDetailsAdapter = PassengerDetailsAdapter(this, this, passengerList)
        findViewById<RecyclerView>(R.id.rvPassengers).adapter = passengerDetailsAdapter

    }

    /**
     * Does the same for the return leg. It reuses the passengerDetailsAdapter field, which
     * afterwards refers to the return adapter.
     */
    private fun setPassengerAdapterReturn() {
        if (!seatDetails.seatsReturn.isNullOrEmpty()) {
            passengerListReturn = seatDetails.seatsReturn!!
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPassengersReturn).layoutManager = layoutManager

        passengerDetailsAdapter = PassengerDetailsAdapter(this, this, passengerListReturn)
        findViewById<RecyclerView>(R.id.rvPassengersReturn).adapter = passengerDetailsAdapter

    }

    /**
     * Shows fareBreakupList, which fareBreakupResponse has just rebuilt. A failure is only logged.
     */
    private fun setFareBreakupAdapter() {

        try {

            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvFareBreakup).layoutManager = layoutManager

            fareBreakupAdapter = FareBreakupAdapter(this, this, fareBreakupList)
            findViewById<RecyclerView>(R.id.rvFareBreakup).adapter = fareBreakupAdapter
        } catch (exceptionMsg: Exception) {
            Log.d(TAG, "exceptionMsg " + exceptionMsg.message)
        }

    }

    /**
     * Shows the coupons of the chosen offer type. The layout depends on selectedOfferType, not on
     * type. "Offer Coupons" uses the offerCouponsNew card with its applied row reset. Any other
     * type, such as smart miles, uses the plain rvOfferCoupons list and passes type to the
     * adapter.
     */
    private fun setOfferCouponAdapter(offerCoupon: List<OfferCoupon>, type: String) {
        if (selectedOfferType == "Offer Coupons") {
            val couponLayout: View = findViewById(R.id.offerCouponsNew)
            couponLayout.visible()
            couponLayout.rootView.findViewById<TextView>(R.id.tvPromotionCouponCode)
                .text = ""
            couponLayout.rootView.findViewById<LinearLayout>(R.id.appliedCouponLinearLayout).gone()
            findViewById<RecyclerView>(R.id.rvOfferCoupons).gone()
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            couponLayout.rootView.findViewById<RecyclerView>(R.id.rvPromotionCouponsNew).layoutManager =
                layoutManager
            couponLayout.rootView.findViewById<RecyclerView>(R.id.rvPromotionCouponsNew).adapter =
                OfferCouponAdapterNew(
                    this,
                    this,
                    offerCoupon,
                    lastSelectedPositionOffers
                )
        } else {
            findViewById<View>(R.id.offerCouponsNew).gone()
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvOfferCoupons).layoutManager = layoutManager
            offerCouponAdapter =
                OfferCouponAdapter(this, type, this, offerCoupon, lastSelectedPositionOffers)
            findViewById<RecyclerView>(R.id.rvOfferCoupons).adapter = offerCouponAdapter
        }
    }

    /**
     * Shows promotion coupons in the promotionalCouponsNew card. It clears the applied code and
     * hides its row so a new choice starts blank; offerLastSelectedPosition is the preselected
     * row, -1 for none.
     */
    private fun setPromoCouponAdapter(promoCoupons: List<PromotionCoupon>) {
        val couponLayout: View = findViewById(R.id.promotionalCouponsNew)
        couponLayout.visible()
        couponLayout.findViewById<TextView>(R.id.tvPromotionCouponCode).text = ""
        couponLayout.findViewById<LinearLayout>(R.id.appliedCouponLinearLayout).gone()
        findViewById<RecyclerView>(R.id.rvPromoCoupons).gone()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        couponLayout.findViewById<RecyclerView>(R.id.rvPromotionCouponsNew).layoutManager =
            layoutManager
        couponLayout.findViewById<RecyclerView>(R.id.rvPromotionCouponsNew).adapter =
            PromotionalCouponAdapterNew(
                this,
                this,
                promoCoupons,
                offerLastSelectedPosition
            )
    }

    /**
     * Creates a fresh adapter over appliedCouponList. Callers then add the new coupon and call
     * notifyData to show it.
     */
    private fun setAppliedCouponAdapter() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCashCoupon).layoutManager = layoutManager

        appliedCouponAdapter = AppliedCouponAdapter(this, this, appliedCouponList)
        findViewById<RecyclerView>(R.id.rvCashCoupon).adapter = appliedCouponAdapter
    }

    /**
     * Requests the wallet balance. success shows it in a bottom sheet and then recalculates the
     * fare.
     */
    private fun getCustomerBalance() {
        val retro = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = retro.getCustomerBalance(authToken!!)
        customerBalanceUrl = call.request().toString()
        Log.d(TAG, "customerBalanceCall: customerBalanceUrl $customerBalanceUrl")
        ApiRepo.callRetrofit(
            call,
            this,
            customerBalanceUrl!!,
            this,
            findViewById<ProgressBar>(R.id.progress_bar),
            this
        )
    }

    /**
     * Handles taps on adapter rows, told apart by the tag each adapter puts on the tapped view.
     * These cover gateway options, virtual banks, payment methods, the wallet and phone booking
     * info rows, offer types, apply and remove offer buttons, and applied cash coupons. position
     * indexes the list shown by the tapped adapter, and any exception is logged.
     */
    override fun onClick(view: View, position: Int) {
        try {
            if (view.tag == PaymentOptionsAdapter.TAG) {
                // A new gateway clears couponDetails, so the next fare breakup goes out without
                // cash coupon details.
                couponDetails.clear()
                payGayType = paymentOptionList[position].payGayTypeId
            } else if (view.tag == VirtualPaymentBankAdapter.TAG) {
                couponDetails.clear()
                // v_bank and imgUrl follow the tapped bank.
                v_bank = virtualBanksList[position].id + "," + virtualBanksList[position].s_Id
                imgUrl = virtualBanksList[position].imageUrl.toString()
            } else if (view.tag == PaymentMethodAdapter.TAG) {
                // selectFirstOption is switched off once the user picks a method.
                AppData.selectFirstOption = false
                payMethodId = paymentMethodList[position].payGayTypeId
                when (payMethodId) {
                    "1" -> {
                        // Book Online resets the phone and wallet flags, selects the first gateway
                        // again and shows the gateway options. The OK notice is closed through
                        // onClick(DialogInterface, Int).
                        isAlreadyPopShowing = false
                        isEPhoneBooking = "false"
                        isWalletBooking = "false"
                        isWalletPromotional = "false"
                        payGayType = if (paymentOptionList.isNotEmpty()) paymentOptionList[0].payGayTypeId else null
                        if (!isFinishing) alertDialog = DialogUtils.showOkDialog(
                            this,
                            "",
                            getString(R.string.BookOnline).toString(),
                            true,
                            "OK",
                            this
                        )
                        findViewById<LinearLayout>(R.id.layout_payment_option).visible()
                    }

                    "2" -> {
                        // A promotion coupon that excludes the wallet cannot be combined with
                        // phone or wallet booking. The EXCLUDE_WALLET dialog is shown, and its
                        // cancel button, handled in cancelClick, switches back to the first
                        // method.
                        if (excludeWallet == "true" && findViewById<LinearLayout>(R.id.layout_promotion_coupon).visibility == View.VISIBLE) {
                            dialogType = getString(R.string.EXCLUDE_WALLET)
                            alertDialog =
                                DialogUtils.alertFunction(
                                    this, "Booking Failed", getString(R.string.CouponNotApplicable).toString(),
                                    "OK",
                                    "CANCEL",
                                    this
                                )
                        }
                        findViewById<LinearLayout>(R.id.layout_payment_option).gone()
                        // Phone booking sets both flags to "true" and leaves payGayType empty. The
                        // booking methods fill in the first gateway before booking.
                        isEPhoneBooking = "true"
                        isWalletBooking = "true"
                        isWalletPromotional = "false"
                        payGayType = ""
                        isAlreadyPopShowing = true
                        isFareBreakupFail = false
                    }
                    else -> {
                        if (excludeWallet == "true" && findViewById<LinearLayout>(R.id.layout_promotion_coupon).visibility == View.VISIBLE) {
                            dialogType = getString(R.string.EXCLUDE_WALLET)
                            alertDialog =
                                DialogUtils.alertFunction(
                                    this,
                                    "Booking Failed",
                                    getString(R.string.CouponNotApplicable).toString(),
                                    "OK",
                                    "CANCEL",
                                    this
                                )
                        }
                        findViewById<LinearLayout>(R.id.layout_payment_option).gone()
                        // Any other id, meaning the wallet, sets only the wallet flags.
                        isEPhoneBooking = "false"
                        isWalletBooking = "true"
                        isWalletPromotional = "true"
                        payGayType = ""
                        isAlreadyPopShowing = true
                        isFareBreakupFail = false
                        Log.d(
                            TAG,
                            " layout_promotion_coupon ${findViewById<LinearLayout>(R.id.layout_promotion_coupon).visibility == View.VISIBLE}"
                        )
                    }
                }
                if (isNetworkAvailable(this)) {
                    // cancelProtectLayout runs before the fare breakup so that isCancelProtect
                    // already matches the new method; phone booking turns cancel protect off.
                    cancelProtectLayout()
                    fareBreakupApi()
                } else noNetworkToast(this)
            } else if (view.tag == getString(R.string.PROMOTIONAL_INFO)) {
                // The wallet info row selects wallet booking with gateway "3" and fetches the
                // balance. The balance answer then calls fareBreakupApi.
                AppData.selectFirstOption = false
                if (excludeWallet == "true" && findViewById<LinearLayout>(R.id.layout_promotion_coupon).visibility == View.VISIBLE) {
                    dialogType = getString(R.string.EXCLUDE_WALLET)
                    alertDialog =
                        DialogUtils.alertFunction(
                            this,
                            "Booking Failed",
                            getString(R.string.CouponNotApplicable).toString(),
                            "OK",
                            "CANCEL",
                            this
                        )
                }
                findViewById<LinearLayout>(R.id.layout_payment_option).gone()
                isEPhoneBooking = "false"
                isWalletBooking = "true"
                isWalletPromotional = "true"
                payGayType = "3"
                isAlreadyPopShowing = true
                isFareBreakupFail = false
                if (isNetworkAvailable(this)) {
                    cancelProtectLayout()
                    getCustomerBalance()
                } else noNetworkToast(this)
            } else if (view.tag == getString(R.string.PHONEBOOKING_INFO)) {
                // The phone booking info row selects phone booking, shows a bottom sheet of four
                // hint cards and recalculates the fare.
                AppData.selectFirstOption = false
                if (excludeWallet == "true" && findViewById<LinearLayout>(R.id.layout_promotion_coupon).visibility == View.VISIBLE) {
                    dialogType = getString(R.string.EXCLUDE_WALLET)
                    alertDialog =
                        DialogUtils.alertFunction(
                            this,
                            "Booking Failed",
                            getString(R.string.CouponNotApplicable).toString(),
                            "OK",
                            "CANCEL",
                            this
                        )
                }
                findViewById<LinearLayout>(R.id.layout_payment_option).gone()
                isEPhoneBooking = "true"
                isWalletBooking = "true"
                isWalletPromotional = "false"
                payGayType = ""
                isAlreadyPopShowing = true
                isFareBreakupFail = false
                val inflate = layoutInflater.inflate(R.layout.dialog_phonebooking, null)
                val bottomSheetDialog = BottomSheetDialog(this)
                bottomSheetDialog.setContentView(inflate)
                inflate.findViewById<TextView>(R.id.tvClosePhone)
                    .setOnClickListener { bottomSheetDialog.dismiss() }
                val appColorCodes = ModelPreferencesManager.getAppColorResponse()

                phoneBookHintList = mutableListOf()

                // give datas
                phoneBookHintList.add(PhoneBookHint().apply {
                    pbhBanner = R.drawable.ic_phone_confirm
                    pbhText = getString(R.string.phoneBookA)
                    pbhColor = appColorCodes?.iconsAndButtonsColor!!
                })

                phoneBookHintList.add(PhoneBookHint().apply {
                    pbhBanner = R.drawable.ic_sms
                    pbhText = getString(R.string.phoneBookB)
                    pbhColor = appColorCodes?.iconsAndButtonsColor!!
                })

                phoneBookHintList.add(PhoneBookHint().apply {
                    pbhBanner = R.drawable.ic_confirmation
                    pbhText = getString(R.string.phoneBookC)
                    pbhColor = appColorCodes?.iconsAndButtonsColor!!
                })

                phoneBookHintList.add(PhoneBookHint().apply {
                    pbhBanner = R.drawable.ic_auto_cancel
                    pbhText = getString(R.string.phoneBookD)
                    pbhColor = appColorCodes?.iconsAndButtonsColor!!
                })

                // set datas
                layoutManagerPhoneBooking = LinearLayoutManager(applicationContext, 0, false)
                // The layout manager set just above uses orientation 0, which is
                // LinearLayoutManager.HORIZONTAL, so the hint cards scroll sideways.
                inflate.findViewById<RecyclerView>(R.id.rvCaraouselphone).layoutManager =
                    layoutManagerPhoneBooking
                phoneBookingHintAdapter =
                    PhoneBookingHintAdapter(applicationContext, phoneBookHintList)
                inflate.findViewById<RecyclerView>(R.id.rvCaraouselphone).adapter =
                    phoneBookingHintAdapter

                bottomSheetDialog.show()


                if(appColorCodes != null) {
                    changeColorCode(
                        appColorCodes.iconsAndButtonsColor,
                        inflate.findViewById<TextView>(R.id.tvClosePhone),
                        10, appColorCodes.textTitleColor
                    )
                }
                if (isNetworkAvailable(this)) {
                    cancelProtectLayout()
                    fareBreakupApi()
                } else noNetworkToast(this)
            } else if (view.tag == OfferTypeAdapter.TAG) {

                // Choosing an offer type first resets smart miles, the offer coupon, the previous
                // PNR and phone number, and the e-discount flag, then shows the matching section.
                // No fare breakup is requested here; that happens when an offer is applied or
                // removed.
                Log.d(TAG, "position=> ${offerTypeList[position].name}")

                findViewById<TextView>(R.id.offer_clear).visible()
                when (offerTypeList[position].name) {
                    "Redeem Smart Miles points" -> {
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"
                        Log.d(TAG, "smartMilesList " + smartMilesList.size)
                        selectedOfferType = offerTypeList[position].name!!

                        // Smart miles entries are wrapped as OfferCoupon rows whose description
                        // holds the used points, so the offer coupon adapter can list them. With
                        // no smart miles, the section is shown without a list.
                        if (smartMilesList.isNotEmpty()) {
                            val list = mutableListOf<OfferCoupon>()
                            smartMilesList.forEach {
                                list.add(OfferCoupon().apply {
                                    description = it.usedPoints.toString()
                                })
                            }
                            if (list.isNotEmpty()) {
                                findViewById<RecyclerView>(R.id.rvOfferCoupons).visible()
                                findViewById<TextView>(R.id.tvNoOffer).gone()
                                offerTypeList[position].name?.let { setOfferCouponAdapter(list, it) }
                            } else {
                                findViewById<RecyclerView>(R.id.rvOfferCoupons).gone()
                                findViewById<TextView>(R.id.tvNoOffer).visible()
                                findViewById<TextView>(R.id.tvNoOffer).text = "No Offer available"
                            }
                        }
                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).visible()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).gone()
                    }
                    "Quote your previous PNR" -> {
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"
                        findViewById<LinearLayout>(R.id.layout_previous_pnr).visible()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).gone()
                    }
                    "Have Privilege Card" -> {
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"
                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).visible()
                    }
                    "Offer Coupons" -> {
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"
                        selectedOfferType = offerTypeList[position].name!!
                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).visible()
                        // With no offer coupons in the deals answer, the list is hidden and a "No
                        // Offer available" text is shown.
                        if (offerCouponList.isNotEmpty()) {
                            findViewById<RecyclerView>(R.id.rvOfferCoupons).visible()
                            findViewById<TextView>(R.id.tvNoOffer).gone()
                            offerTypeList[position].name?.let {  setOfferCouponAdapter(
                                offerCouponList,
                                it
                            ) }

                        } else {
                            findViewById<RecyclerView>(R.id.rvOfferCoupons).gone()
                            findViewById<TextView>(R.id.tvNoOffer).visible()
                            findViewById<TextView>(R.id.tvNoOffer).text = "No Offer available"
                        }

                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).visible()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).gone()
                    }
                    "Promotion Coupons" -> {
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"

                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).visible()
                        selectedOfferType = offerTypeList[position].name!!
                        // promoCouponList here is the list already filtered by setOffersAdapter.
                        if (promoCouponList.isNotEmpty()) {
                            findViewById<RecyclerView>(R.id.rvPromoCoupons).visible()
                            findViewById<TextView>(R.id.tvNoPromotionCoupon).gone()
                            setPromoCouponAdapter(promoCouponList)
                        } else {
                            findViewById<RecyclerView>(R.id.rvPromoCoupons).gone()
                            findViewById<TextView>(R.id.tvNoPromotionCoupon).visible()
                            findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
                        }

                    }
                    "Promo Coupons" -> {
                        // Promo Coupons are removed from the type list in setOffersAdapter. If the
                        // type still arrives, all sections are hidden.
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"

                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).gone()
                    }

                    else -> {
                        isSmartMiles = "false"
                        offerCoupon = ""
                        previousPnrNumber = ""
                        phoneNumber = ""
                        useEDiscount = "false"
                        findViewById<LinearLayout>(R.id.layout_previous_pnr).gone()
                        findViewById<LinearLayout>(R.id.layout_promotion_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_offer_coupon).gone()
                        findViewById<LinearLayout>(R.id.layout_privilege_card).gone()
                    }
                }

            } else if (view.tag == getString(R.string.APPLY_OFFER)) {
                // Applying an offer coupon shows its code in the card and stores it in offerCoupon
                // for the next fare breakup. position indexes offerCouponList, the list the
                // adapter was built from.
                if (selectedOfferType == "Offer Coupons") {
                    findViewById<View>(R.id.offerCouponsNew).rootView.findViewById<LinearLayout>(R.id.appliedCouponLinearLayout)
                        .visible()
                    findViewById<View>(R.id.offerCouponsNew).rootView.findViewById<TextView>(R.id.tvPromotionCouponCode).text = ""
                    findViewById<View>(R.id.offerCouponsNew).rootView.findViewById<TextView>(R.id.tvPromotionCouponCode).text =
                        offerCouponList[position].couponCode
                    offerCoupon = offerCouponList[position].couponCode.toString()
                    isRoundTripForOffer = offerCouponList[position].isRoundTrip.toString()

                    // a round-trip search only accepts round-trip offers
                    if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                        // A round-trip search requires a round-trip offer. A one-way offer is
                        // rejected and cleared, the selection is reset and the fare is
                        // recalculated without it.
                        if (isRoundTripForOffer == "true") {
                            if (isNetworkAvailable(this)) {
                                fareBreakupApi()
                            } else noNetworkToast(this)
                        } else {
                            toast(this, "This offer coupon is not applicable for round trip")
                            offerCoupon = ""
                            lastSelectedPositionOffers = -1
                            if (offerCouponList.isNotEmpty()) setOfferCouponAdapter(offerCouponList, selectedOfferType)
                            if (isNetworkAvailable(this)) {
                                fareBreakupApi()
                            } else noNetworkToast(this)
                        }
                    } else {

                        try {

                            // On a one-way search, a round-trip offer is announced as not
                            // applicable and the list selection is reset before the fare breakup
                            // is requested.
                            if (isRoundTripForOffer == "true") {
                                toast(this, "This offer coupon is not applicable for one way trip")
                                lastSelectedPositionOffers = -1

                                Log.d(
                                    TAG,
                                    "offerTypeListSize ${offerTypeList.size} offerCouponList ${offerCouponList.size}"
                                )
                                if (offerCouponList.isNotEmpty()) setOfferCouponAdapter(
                                    offerCouponList, offerCouponList[position].couponCode!!
                                )
                            }
                            if (isNetworkAvailable(this)) {
                                fareBreakupApi()
                            } else noNetworkToast(this)
                        } catch (exception: Exception) {
                            Log.d(TAG, "exceptionMsg ${exception.message}")

                        }
                    }
                } else if (selectedOfferType == "Redeem Smart Miles points") {
                    // Smart miles are applied by switching isSmartMiles on, and the discount shows
                    // up in the next fare breakup.
                    isSmartMiles = "true"
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else noNetworkToast(this)
                }
                // position indexes the filtered promoCouponList. The code, the round-trip flag
                // and, when present, excludeWallet and isAllTrip are read before any decision is
                // made.
                if (selectedOfferType == "Promotion Coupons") {
                    try {
                        findViewById<View>(R.id.promotionalCouponsNew).findViewById<LinearLayout>(R.id.appliedCouponLinearLayout)
                            .visible()
                        findViewById<View>(R.id.promotionalCouponsNew).findViewById<TextView>(R.id.tvPromotionCouponCode)
                            .text = ""

                        findViewById<View>(R.id.promotionalCouponsNew).findViewById<TextView>(R.id.tvPromotionCouponCode)
                            .text =
                            promoCouponList[position].couponCode
                        Log.d(TAG, "promoCouponList==> ${promoCouponList.size}")

                        promoCoupon = promoCouponList[position].couponCode.toString()
                        isRoundTripForOffer = promoCouponList[position].isRoundTrip.toString()
                        if (promoCouponList[position].excludeWallet != null) {
                            excludeWallet = promoCouponList[position].excludeWallet.toString()
                        }
                        if (promoCouponList[position].isAllTrip != null) {
                            isAllTrip = promoCouponList[position].isAllTrip.toString()
                        }

                        // a round-trip search only accepts round-trip coupons
                        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                            if (isRoundTripForOffer == "true") {

                                val couponIdProofDetails: Boolean? =
                                    ModelPreferencesManager.getPromotionBoolean("promotion coupon")
                                // When the stored promotion setting asks for id proof,
                                // showpromoDialog collects it and requests the fare itself.
                                // Otherwise offerSelected and isFareBreakupFail are set, so that
                                // fareBreakupResponse undoes and explains a rejected coupon.
                                if (couponIdProofDetails!!) {
                                    showpromoDialog()
                                } else {
                                    offerSelected = true
                                    isFareBreakupFail = true
                                    if (isNetworkAvailable(this)) fareBreakupApi() else noNetworkToast(
                                        this
                                    )
                                }

                            } else {
                                toast(this, "This offer coupon is not applicable for round trip")
                                promoCoupon = ""
                                offerLastSelectedPosition = -1
                                setPromoCouponAdapter(promoCouponList)
                                if (isNetworkAvailable(this)) fareBreakupApi() else noNetworkToast(this)
                            }
                        } else {
                            Log.d(
                                TAG,
                                "isRoundTripForOffer $isRoundTripForOffer isAllTrip $isAllTrip coupon_id_proof_details ${
                                    ModelPreferencesManager.getPromotionBoolean(
                                        "promotion coupon"
                                    )
                                }"
                            )
                            // A one-way trip accepts a round-trip coupon only if it is valid for
                            // all trips. isRoundTrip "true" with isAllTrip "false" is rejected;
                            // with isAllTrip "true" it goes ahead.
                            if (isRoundTripForOffer == "true" && isAllTrip == "false") {
                                toast(this, "This offer coupon is not applicable for one way trip")
                                offerLastSelectedPosition = -1
                                setPromoCouponAdapter(promoCouponList)

                            } else {
                                val couponIdProofDetails: Boolean? =
                                    ModelPreferencesManager.getPromotionBoolean("promotion coupon")
                                if (couponIdProofDetails!!) {
                                    showpromoDialog()
                                } else {
                                    offerSelected = true
                                    isFareBreakupFail = true
                                    if (isNetworkAvailable(this)) {
                                        fareBreakupApi()
                                    } else {
                                        noNetworkToast(this)
                                    }
                                }

                            }
                        }
                    } catch (exception: java.lang.Exception) {
                        Log.d(TAG, "exceptionMsg ${exception.message}")
                    }
                }
            } else if (view.tag == getString(R.string.REMOVE_OFFER)) {

                // Removing an offer clears only that offer's field, restores the e-discount flag
                // from the deals answer through getUseETicket, and recalculates the fare.
                if (selectedOfferType == "Offer Coupons") {
                    offerCoupon = ""
                    useEDiscount = getUseETicket()
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else noNetworkToast(this)
                } else if (selectedOfferType == "Promotion Coupons") {
                    promoCoupon = ""
                    useEDiscount = getUseETicket()
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else noNetworkToast(this)
                    offerSelected = false
                } else if (selectedOfferType == "Redeem Smart Miles points") {
                    isSmartMiles = "false"
                    useEDiscount = getUseETicket()
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else noNetworkToast(this)
                }
            } else if (view.tag == AppliedCouponAdapter.TAG) {
                if (appliedCouponList.isNotEmpty()) {
                    // The removed coupon's code is also dropped from couponDetails, and removeAll
                    // removes every entry with that code.
                    val removedCoupon = appliedCouponList.removeAt(position)
                    couponDetails.removeAll { it.couponCode == removedCoupon.couponCode }
                    appliedCouponAdapter.notifyData(appliedCouponList)
                }
                // After the last cash coupon is removed, the section returns to its entry state.
                // Setting chkCoupon to false fires its listener from init when the box was
                // checked; that listener clears both lists and requests a fare breakup before the
                // one below.
                if (appliedCouponList.size == 0) {
                    findViewById<LinearLayout>(R.id.layout_applied_coupon).gone()
                    findViewById<LinearLayout>(R.id.layout_cash_coupon).visible()
                    findViewById<LinearLayout>(R.id.btnRemoveCoupon).gone()
                    findViewById<RelativeLayout>(R.id.layout_add_more_coupon).gone()
                    findViewById<CheckBox>(R.id.chkCoupon).isChecked = false
                }
                if (isNetworkAvailable(this)) {
                    fareBreakupApi()
                } else noNetworkToast(this)
            }
        } catch (e: Exception) {
            Log.d(TAG, "Error in onclick: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Handles the buttons registered in clickListener, using the synthetic view properties of
     * activity_payment_details. Every action that changes a discount ends in fareBreakupApi so
     * that the totals stay current.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.toolbar_image_left -> {
                onBackPressed()
            }

            R.id.btn_back -> {
                onBackPressed()
            }

            R.id.img_offer_expand_more, R.id.layout_offers -> {
                gone(img_offer_expand_more)
                visible(img_offer_expand_less)
                visible(rvOffers)
            }

            R.id.img_offer_expand_less -> {
                gone(img_offer_expand_less)
                visible(img_offer_expand_more)
                gone(rvOffers)
            }

            // The details toggle swaps the whole main container for the payment details panel and
            // back.
            R.id.layout_show_details -> {
                gone(layout_main_container)
                visible(layout_payment_details1)
            }

            R.id.layout_hide_details -> {
                visible(layout_main_container)
                gone(layout_payment_details1)
            }

            R.id.tvTermsAndCondition -> {
                intent = Intent(this, TermsAndConditionActivity::class.java)
                startActivity(intent)
            }

            R.id.layout_payment_view_details -> {
                // The fare details toggle uses the visibility of rvPassengers as its state. Return
                // passengers are shown only for a round trip with a return date.
                if (rvPassengers.visibility == View.VISIBLE) {
                    visible(tvViewDetails)
                    gone(tvHideDetails)
                    gone(rvPassengers)
                    visible(layout_payment_details)
                    visible(text_inclusive_tax)
                    gone(rvFareBreakup)
                    gone(layout_traveller_details_return)
                } else {
                    gone(tvViewDetails)
                    visible(tvHideDetails)
                    visible(rvPassengers)
                    visible(rvFareBreakup)
                    gone(layout_payment_details)
                    gone(text_inclusive_tax)
                    if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                        visible(layout_traveller_details_return)
                    } else {
                        gone(layout_traveller_details_return)
                    }
                }
            }

            R.id.btnPreviousPnr -> {
                // The mobile number needs at least AppData.phoneNumCount characters. With a count
                // of 10, nine digits are refused, while longer input is accepted.
                if (etPnrNumber.text!!.isEmpty()) {
                    toast(this, "Please enter the pnr number")
                } else if(etMobileNumber.text!!.isEmpty() || (etMobileNumber.text!!.toString().length < AppData.phoneNumCount)) {
                    toast(this, "Please enter ${AppData.phoneNumCount} digit mobile number")
                } else {
                    previousPnrNumber = etPnrNumber.text.toString()
                    phoneNumber = etMobileNumber.text.toString()
                    if (isNetworkAvailable(this)) {
                        previousPnrApi()
                    } else
                        noNetworkToast(this)
                }
            }

            // Continue checks that a payment can be made before opening the popup chain. With the
            // method list hidden (guest, bima or only Book Online), a gateway option is required,
            // and the same holds for Book Online ("1"). Phone and wallet ("2", "3") go ahead
            // without one, and with no method chosen the user is asked to pick one.
            R.id.btnContinue -> {
                Log.d(TAG, "payMethodId======> ${payMethodId}")
                if (layout_payment_method.visibility == View.GONE) {
                    if (payGayType != null && payGayType!!.isNotEmpty()) {
                        showPopUpDetailsDialog()
                    } else
                        toast(this, "Please select payment option")
                }
                else if (payMethodId != null) {
                    if(payMethodId == "1")
                    {
                        if (payGayType != null && payGayType!!.isNotEmpty()) {
                            showPopUpDetailsDialog()
                        }
                        else
                            toast(this, "Please select payment option")
                    }
                    else {
                        showPopUpDetailsDialog()
                    }
                } else {
                    toast(this, "Please select payment method")
                }
            }

            R.id.btnValidateCoupon -> {
                // A code equal to any applied coupon's code is refused before any request is made,
                // and the loop stops at the first match. The email field may hold an email or, in
                // phone mode, a mobile number.
                couponCode = etCouponCode.text.toString()
                email = etEmail.text.toString().trim()
                isAlreadyApplied = false
                if (appliedCouponList.isNotEmpty()) {
                    for (i in appliedCouponList) {
                        isAlreadyApplied = i.couponCode == couponCode
                        if (isAlreadyApplied) break
                    }
                }
                if (etCouponCode.text!!.isEmpty()) {
                    toast(this, "Please enter coupon code")
                }
                else if (email.isNullOrEmpty()) {
                    if (AppData.allowCashCouponValidationWithPhoneNumber) {
                        toast(this, getString(R.string.pleaseEnterValidEmailOrMobileNumber))
                    } else {
                        toast(this, getString(R.string.pleaseEnterValidEmail))
                    }
                } else if (isAlreadyApplied) {
                    toast(this, "Coupon already applied")
                } else if (isNetworkAvailable(this)) {
                    validateCouponApi()
                } else {
                    noNetworkToast(this)
                }
            }

            // Cancel clears the coupon and card inputs, hides the privilege card section and
            // rebuilds the offer list with no type selected. The fare is not recalculated here.
            R.id.btnCancel -> {
                couponCode = ""
                email = ""
                etEmail.setText("")
                etCouponCode.setText("")
                etCardNumber.setText("")
                gone(layout_privilege_card)
                lastPositionOfferType = -1
                setOffersAdapter()
            }

            // This only toggles the sections; the applied coupons stay.
            R.id.btnRemoveCoupon -> {
                gone(layout_cash_coupon)
                visible(layout_add_more_coupon)
            }

            // The card number stays set only while the fare breakup accepts it.
            // fareBreakupResponse clears a rejected card.
            R.id.btnValidateCard -> {
                if (etCardNumber.text!!.isEmpty()) {
                    toast(this, "Please enter card number")
                } else {
                    privilegeCardNumber = etCardNumber.text.toString()
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else {
                        noNetworkToast(this)
                    }
                }
            }

            // A typed promotion code goes straight into promoCoupon, without the date and route
            // filtering applied to the listed coupons.
            R.id.btnValidatePromoCoupon -> {
                if (etPromoCoupon.text!!.isEmpty()) {
                    toast(this, "Please enter coupon code")
                } else {
                    promoCoupon = etPromoCoupon.text.toString()
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else {
                        noNetworkToast(this)
                    }
                }
            }
            // Removing the previous PNR discount clears both PNR fields and the entered number,
            // then recalculates the fare.
            R.id.imgRemovePnrDiscount -> {
                previousPnrNumber = ""
                phoneNumber = ""
                etPnrNumber.setText("")
                gone(layout_chk_pnr)
                gone(layout_applied_pnr)
                chkPnr.isChecked = false
                if (isNetworkAvailable(this)) {
                    fareBreakupApi()
                } else {
                    noNetworkToast(this)
                }
            }

            R.id.layout_add_more_coupon -> {
                gone(layout_add_more_coupon)
                visible(btnRemoveCoupon)
                visible(layout_cash_coupon)
            }

            // Clear drops every offer choice, hides all offer sections, rebuilds the offer list
            // and recalculates the fare.
            R.id.offer_clear -> {
                promoCoupon = ""
                previousPnrNumber = ""
                offerCoupon = ""
                offerSelected = false
                isSmartMiles = "false"
                phoneNumber = ""
                useEDiscount = "false"
                gone(layout_previous_pnr)
                gone(layout_offer_coupon)
                gone(layout_privilege_card)
                gone(layout_promotion_coupon)
                gone(offer_clear)
                setOffersAdapter()
                if (isNetworkAvailable(this)) {
                    fareBreakupApi()
                } else {
                    noNetworkToast(this)
                }
            }

            R.id.chkCancelProtect -> {
                // The checkbox state is copied before the fare breakup, which sends it to the
                // server.
                isCancelProtect = chkCancelProtect.isChecked
                fareBreakupApi()
            }

        }
    }

    // method used to show the stored popup details dialog, falling back to the return trip popup or the booking confirmation
    private fun showPopUpDetailsDialog() {
        // The popup is stored as JSON under "popupDetails". With nothing stored, or with a stored
        // popup that has no id, the chain moves on to the return-trip popup; with popups disabled,
        // it goes straight to the booking confirmation.
        if (AppData.popUpEnabled ) {
            val popupDetails: PopupDetails? =
                GsonBuilder().create().fromJson(
                    ModelPreferencesManager.preferences.getString("popupDetails", null),
                    PopupDetails::class.java
                )

            if (popupDetails != null && popupDetails.id != null) {

                // This dialogType tells okClick to continue with showPopUpDetailsOnReturnTrip once
                // this dialog is confirmed.
                dialogType = getString(R.string.popupDetailsDialog)
                val dialogMessage =
                    "${popupDetails.message}"

                dialog = this.let {
                    DialogUtils.alertFunction(
                        context = it,
                        title = "${popupDetails.title}",
                        message = dialogMessage,
                        btnOk = getString(R.string.Continue),
                        btnCancel = getString(R.string.cancel),
                        alertDialogListener = this
                    )
                }
            }
            else {
                showPopUpDetailsOnReturnTrip()
            }

        }
        else {
            showDialog()
        }
    }

    // method used to show the stored popup details of the return trip, falling back to the booking confirmation
    private fun showPopUpDetailsOnReturnTrip() {
        if (AppData.popUpEnabled ) {
            // Reads the popup stored under "isRoundTripPopupDetails". This step also runs for
            // one-way trips and passes straight through when nothing with an id is stored.
            val isRoundTripPopupDetails: PopupDetails? =
                GsonBuilder().create().fromJson(
                    ModelPreferencesManager.preferences.getString("isRoundTripPopupDetails", null),
                    PopupDetails::class.java
                )

            if (isRoundTripPopupDetails != null && isRoundTripPopupDetails.id != null) {

                // After this dialog, okClick continues to showDialog.
                dialogType = getString(R.string.popupDetailsReturnTripDialog)
                val dialogMessage =
                    "${isRoundTripPopupDetails.message}"

                dialog = this.let {
                    DialogUtils.alertFunction(
                        context = it,
                        title = "${isRoundTripPopupDetails.title}",
                        message = dialogMessage,
                        btnOk = getString(R.string.Continue),
                        btnCancel = getString(R.string.cancel),
                        alertDialogListener = this
                    )
                }
            }
            else {
               showDialog()
            }

        }
        else {
            showDialog()
        }
    }

    /**
     * Opens Razorpay checkout for a booking the server has already created. The key, order id and
     * amount come from the booking answer, and the user's email and phone are prefilled. The
     * result arrives in onPaymentSuccess or onPaymentError, and a failure while building the
     * options is only logged, with no checkout opened.
     */
    private fun razorPayPayment(
        razorPayKey: String,
        paymentTitle: String,
        paymentDescription: String,
        imgUrl: String,
        colorTheme: String,
        currency: String,
        orderId: String,
        amount: String,
        email: String,
        mobileNumber: String
    ) {
        val activity: Activity = this
        val co = Checkout()

        co.setKeyID(razorPayKey)

        try {
            val options = JSONObject()
            options.put("name", paymentTitle)
            options.put("description", paymentDescription)
            options.put("image", imgUrl)
            options.put("theme.color", colorTheme)
            options.put("currency", currency)
            options.put("order_id", orderId)
            // amount is passed on as the server's text, without conversion.
            options.put("amount", amount)

            val prefill = JSONObject()
            prefill.put("email", email)
            prefill.put("contact", mobileNumber)

            options.put("prefill", prefill)
            co.open(activity, options)
        } catch (e: Exception) {
            Log.d(TAG, "Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    // method used to show the confirm booking dialog
    private fun showDialog() {
        val description1 = getString(R.string.paymentConfirmText)
        // The confirmation text contains placeholders. {TIME} becomes "10 min", and {EMAILID} and
        // {CONTACTNO} become the contact details, or the empty string resource when those are
        // missing.
        val description2 = description1.replace("{TIME}", "10 min")
        val description3 = description2.replace("{EMAILID}", "${contactDetails?.email ?: getString(R.string.empty)}")
        val description4 = description3.replace("{CONTACTNO}", "${contactDetails?.mobileNumber ?: getString(R.string.empty)}")
        // CONFIRM_BOOKING makes okClick start the booking call.
        dialogType = getString(R.string.CONFIRM_BOOKING)
        dialog = this.let {
            DialogUtils.alertFunction(
                context = it,
                title = getString(R.string.CONFIRMATION),
                message = "$description4",
                btnOk = getString(R.string.ok),
                btnCancel = getString(R.string.cancel),
                alertDialogListener = this
            )
        }

    }

    // method used to do validate coupon OTP API call
    private fun validateCouponOtpApi(otp: String) {
        // Sends the cash coupon code together with the OTP and the key from the validation answer.
        // success expects a list whose first element is the result.
        val validateCouponOtpCall = APIClient.getClient()!!
            .create(ApiInterface::class.java)
            .validateCouponOtp(couponCode, otp, key, deviceId)

        couponOtpUrl = validateCouponOtpCall.request().toString()

        Log.d(TAG, "validateCouponOtpCall: couponOtpUrl $couponOtpUrl")

        ApiRepo.callRetrofit(
            apiCall = validateCouponOtpCall,
            apiListener = this,
            apiUrl = couponOtpUrl!!,
            context = this, progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
        )
    }

    // method used to do resend OTP coupon API call
    private fun resendOtpApi() {
        // Asks for a new OTP for the current coupon code and the value typed in the email field.
        val resendOtpCall = APIClient.getClient()!!
            .create(ApiInterface::class.java)
            .resendOtpForCoupon(couponCode, email, deviceId)

        resendOtpUrl = resendOtpCall.request().toString()

        Log.d(TAG, "resendOtpCall: resendOtpUrl $resendOtpUrl")

        ApiRepo.callRetrofit(
            apiCall = resendOtpCall,
            apiListener = this,
            apiUrl = resendOtpUrl!!,
            context = this, progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
        )
    }

    // method used to validate coupon
    private fun validateCouponApi() {
        val validateCouponCall: Call<ValidateCouponModel>
        val apiClient = APIClient.getClient()!!.create(ApiInterface::class.java)
        // In phone mode, the typed value is first matched as a phone number and sent in the phone
        // parameter, then as an email; anything else is refused with a toast. Otherwise only an
        // email is accepted. success recognises the answer by couponUrl.
        if (AppData.allowCashCouponValidationWithPhoneNumber) {
            if (Patterns.PHONE.matcher(email).matches()) {
                validateCouponCall = apiClient.validateCoupon(couponCode, null, responseFormat, email)
            } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                validateCouponCall = apiClient.validateCoupon(couponCode, email, responseFormat, null)
            } else {
                toast(this, getString(R.string.pleaseEnterValidEmailOrMobileNumber))
                return
            }
            couponUrl = validateCouponCall.request().toString()

            Log.d(TAG, "validateCouponCall: couponUrl $couponUrl")

            ApiRepo.callRetrofit(
                apiCall = validateCouponCall,
                apiListener = this,
                apiUrl = couponUrl!!,
                context = this,
                progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
            )
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                validateCouponCall = apiClient.validateCoupon(couponCode, email, responseFormat, null)

                couponUrl = validateCouponCall.request().toString()

                Log.d(TAG, "validateCouponCall: couponUrl $couponUrl")

                ApiRepo.callRetrofit(
                    apiCall = validateCouponCall,
                    apiListener = this,
                    apiUrl = couponUrl!!,
                    context = this,
                    progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
                )
            } else {
                toast(this, getString(R.string.pleaseEnterValidEmail))
            }
        }

    }

    /**
     * Builds and sends the one-way booking. It carries passengers with seat fares, contact, GST
     * and pin code data, and each applied discount: cash coupons, smart miles, previous PNR,
     * promotion coupon with id proof, offer coupon and privilege card. It runs only from okClick
     * after the confirmation dialog, and success handles the answer under bookTicketUrl.
     */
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
                seats.primary = isPrimary
                seats.seatNumber = passengerList[i].seatNumber
                // Fares come from selectedSeats at the same index as passengerList. When
                // selectedSeats is non-empty, it needs at least as many entries as there are
                // passengers.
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
                    // A blank id card number is sent as the text "null", and a null one is left
                    // unset.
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
        if (appliedCouponList.isNotEmpty()) {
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

        // Smart miles are sent as a list, which stays empty unless isSmartMiles is "true".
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

            // Phone and wallet bookings carry an empty payGayType, so the first gateway option is
            // sent instead. The call needs payGayType non-null.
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

            // bookTicketUrl is the key success matches to handle the booking answer.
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

    /**
     * Books both legs in one request: onward seats, then return seats, with contact, GST, cash
     * coupon details, smart miles, previous PNR, promotion and offer coupons, and pin code data.
     * Like bookETicketApi, it runs from okClick after confirmation. success recognises its answer
     * by roundTripUrl.
     */
    private fun roundTripApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val roundTripRequest = RoundTripRequest()

        var seatDetailsList = arrayListOf<Seats>()

        if (passengerList.isNotEmpty()) {
            for (i in 0..passengerList.size - 1) {
                val seats = Seats()
                seats.primary = isPrimary
                seats.seatNumber = passengerList[i].seatNumber
                // Onward seat fares use totalFare from preferences for bima and totalPayableFare
                // from the last fare breakup otherwise. Onward seats are marked as not being
                // round-trip seats.
                if (isBima == "true") {
                    seats.fare = totalFare?.toDouble()
                } else {
                    seats.fare = totalPayableFare
                }
                seats.sex = passengerList[i].sex
                seats.name = passengerList[i].name
                seats.age = passengerList[i].age
                seats.isRoundTripSeat = false
                if (passengerList[i]?.idCardNumber != null) {
                    seats.idCardNumber = passengerList[i].idCardNumber ?: getString(R.string.empty)
                }
                if (passengerList[i]?.idCardType != null) {
                    seats.idCardType = passengerList[i].idCardType ?: getString(R.string.empty)
                }
                seats.passportIssueDate = passengerList[i].passportIssueDate
                seats.passportExpiryDate = passengerList[i].passportExpiryDate
                seats.placeOfIssue = passengerList[i].placeOfIssue

                seatDetailsList.add(seats)
            }
        }

        // Return seats always take totalPayableFare and carry isRoundTrip as their round-trip
        // flag.
        if (passengerListReturn.isNotEmpty()) {
            for (i in 0..passengerListReturn.size - 1) {
                val seats = Seats()
                seats.primary = isPrimary
                seats.seatNumber = passengerListReturn[i].seatNumber
                seats.fare = totalPayableFare
                seats.sex = passengerListReturn[i].sex
                seats.name = passengerListReturn[i].name
                seats.age = passengerListReturn[i].age
                seats.isRoundTripSeat = isRoundTrip.toBoolean()
                if (passengerListReturn[i]?.idCardNumber != null) {
                    seats.idCardNumber = passengerListReturn[i].idCardNumber ?: getString(R.string.empty)
                }
                if (passengerListReturn[i]?.idCardType != null) {
                    seats.idCardType = passengerListReturn[i].idCardType ?: getString(R.string.empty)
                }

                seatDetailsList.add(seats)
            }
        }

        roundTripRequest.seatDetails = seatDetailsList

        val contactDetail = ContactDetail()
        contactDetail.emergencyName = contactDetails.emergencyName
        contactDetail.email = contactDetails.email
        contactDetail.mobileNumber = contactDetails.mobileNumber


        roundTripRequest.contactDetail = contactDetail

        val passengerGstDetails = PassengerGstDetails()
        passengerGstDetails.registrationName = gstName
        passengerGstDetails.gstId = gstId

        roundTripRequest.passengerGstDetails = passengerGstDetails

        // Cash coupons are sent as couponDetails, the same list the fare breakup uses.
        roundTripRequest.couponDetails = couponDetails

        val smartMilesDetailsList = ArrayList<SmartMilesDetails>()
        if (isSmartMiles.equals("true")) {
            val smartMilesDetails = SmartMilesDetails()
            smartMilesDetails.discountAmount = smartMilesDiscount
            smartMilesDetailsList.add(smartMilesDetails)
        }
        roundTripRequest.smartMilesDetails = smartMilesDetailsList

        if (previousPnrNumber!!.isNotEmpty()) {
            val previousPnrDetail = PreviousPnrDetail()
            previousPnrDetail.pnrNumber = previousPnrNumber
            roundTripRequest.previousPnrDetail = previousPnrDetail
        }

        // For the round trip, only the promotion coupon code is set.
        if (promoCoupon!!.isNotEmpty()) {
            val promotionCouponDetails = PromotionCouponDetail()
            promotionCouponDetails.coupon_code = promoCoupon
            roundTripRequest.promotionCouponDetail = promotionCouponDetails
            Log.d(TAG, "promotionCoupon round  " + promotionCouponDetails.coupon_code)
        }
        if (offerCoupon!!.isNotEmpty()) {
            val offerCouponDetailsParamsList = ArrayList<OfferCouponDetailsParams>()
            val offerCouponDetailsParams = OfferCouponDetailsParams()
            offerCouponDetailsParams.couponCode = offerCoupon
            offerCouponDetailsParamsList.add(offerCouponDetailsParams)
            roundTripRequest.offerCouponDetails = offerCouponDetailsParamsList
        }

        if (intent.hasExtra("pin_code_info")) {
            roundTripRequest.gst_info = getGstInfo()
        }

        if (isWalletBooking == "true" || isEPhoneBooking == "true") {
            if (paymentOptionList.size > 0) {
                payGayType = paymentOptionList[0].payGayTypeId
            }
        }

        // AppData.promotionalWallet is sent as it stands, without the bima adjustment
        // bookETicketApi applies.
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

    /**
     * Parses the pin_code_info extra from JSON. Callers check that the extra exists first.
     */
    private fun getGstInfo(): PinCodeDetailsResponse {
        return Gson().fromJson(
            intent.getStringExtra("pin_code_info"),
            PinCodeDetailsResponse::class.java
        )
    }

    /**
     * Fills the voucher data passed to PaymentGatewayActivity, starting from the object
     * getVoucherActivityPojo1 returns. It adds the schedule, the stored trip day and times, the
     * stored phone number and the selected bank image.
     */
    private fun setVoucherActivityPojo() {
        voucherActivityPojo = getVoucherActivityPojo1()
        voucherActivityPojo.origin = schedules.origin ?: source
        voucherActivityPojo.destination = schedules.destination ?: destination
        voucherActivityPojo.dayOfJourney =
            ModelPreferencesManager.getString("pref journey date day")
                .toString()
        voucherActivityPojo.departureTime =
            ModelPreferencesManager.getString("pref departure time")
                .toString()
        voucherActivityPojo.arrivalTime =
            ModelPreferencesManager.getString("pref arrival time")
                .toString()
        voucherActivityPojo.busType = schedules.busType.toString()
        voucherActivityPojo.phoneNumber = ModelPreferencesManager.getPhoneNumber()
        voucherActivityPojo.imgURL = imgUrl

        voucherActivityPojo.busName = schedules.number.toString()
        Log.d(TAG, "setVoucherActivityPojo: " + phoneNumber)
    }

    // Handles each API response according to the url of the request it answers.
    override fun success(url: String, response: Any) {
        // A fare breakup answer is cast straight to FareBreakupModel and rendered by
        // fareBreakupResponse.
        if (url == fareBreakupUrl) {
            val fareBreakupModel = response as FareBreakupModel
            fareBreakupResponse(fareBreakupModel)
            Log.d(TAG, "success: fareBreakup response ${Gson().toJson(fareBreakupModel)}")
            Log.d(TAG, "success: fareBreakup response $fareBreakupModel")
        }

        if (url == bookTicketUrl) {
            // The confirmation dialog is closed first, whatever the booking answer turns out to
            // be.
            if (this::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
            try {
                val bookEticketResponse = response as JsonObject
                Log.d(TAG, "bookEticketResponse====> $bookEticketResponse")

                // An answer with a message is a failed booking. Code 443 opens the wallet dialog
                // with PAY ONLINE and ADD MONEY, whose cancel button leads to WalletInfoActivity
                // through cancelClick. Other codes log the failure event for the chosen method and
                // toast the message. The code is compared as JSON text, so a numeric 443 matches.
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
                    // An answer with order_id, merchant_id, pnr_number and is_razorpay_payment
                    // goes to Razorpay checkout. amount, email_id and phone_no are read as well.
                    // Checkout opens only when none of the ids is empty or the text "null" and
                    // is_razorpay_payment reads "true" in any letter case.
                    this.orderId = (bookEticketResponse.get("order_id").asString).trim()
                    val merchantIdEncrypted = bookEticketResponse.get("merchant_id").asString
                    val pnrNo = bookEticketResponse.get("pnr_number").asString
                    val payT = bookEticketResponse.get("is_razorpay_payment")
                    val isRazorpayPayment = payT.asString
                    val amount = bookEticketResponse.get("amount").asString

                    // merchant_id arrives encoded, and decryptMerchantId turns it into the key
                    // passed to checkout.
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
                    // passenger_details means the ticket is already booked. The answer is kept as
                    // TicketDetailsModel, and the view ticket dialog leads to onOkButtonClick.
                    // origin and destination keep their JSON quotes here, and onOkButtonClick
                    // strips them, so the route text becomes plain "A - B".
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
                    // Any other answer holds gateway data. A total of exactly 0.0 means nothing is
                    // left to pay, so the ticket dialog is shown at once; any other total sends
                    // the whole answer to paymentApi.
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

        // Answer to the gateway POST made in paymentApi, which set payGayUrl to its own request
        // string. A body that is not "Failed" and has no passenger_details is opened as HTML in
        // PaymentGatewayActivity.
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
                // A missing code counts as 0. Code 404 means the PNR was not accepted, and the
                // server message is toasted. Any other answer shows the PNR and its discount,
                // swaps the entry form for the applied view and recalculates the fare.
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
            // A non-empty message means there are no deals for this reservation; the offer list is
            // then not built and only the fare is fetched. Otherwise the first reservation entry
            // supplies the offer coupons, promotion coupons and smart miles, each replaced only
            // when present.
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
                    promoCouponList = it.toMutableList()
                }

                details.smartMiles?.let {
                    smartMilesList = it
                }

                // getUseETicket is called here only to set useEDiscount from the e-ticket deal.
                dealForReservation
                    ?.eTicketDiscount
                    ?.dealType
                    ?.let {
                        getUseETicket()
                    }

                // setOffersAdapter needs promoCouponList filled, so it runs after the lists are
                // copied and before the first fare breakup.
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
                // A coupon counts as applied only when both codes are 200. It is then added to
                // couponDetails for the fare breakup and to appliedCouponList for display, with
                // the typed value stored as phone or email in phone mode. The entry section closes
                // and the fare is recalculated.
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
                    // With OTP validation on, an outer code of 200 with any other inner code means
                    // the coupon needs an OTP. The key is stored and a dialog asks for the OTP,
                    // answered through onCenterButtonClick (resend) and onRightButtonClick
                    // (submit). Every other case toasts the server message.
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

        // The round-trip answer takes the same shapes as the one-way booking: message,
        // passenger_details, Razorpay fields or gateway data. Here the ticket number comes from
        // round_trip_number, and a free booking takes its number from Order_Id.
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
                // The OTP answer is a list whose first element is the result. Code 200 closes the
                // OTP dialog kept in alertBuilder and applies the coupon as in the plain
                // validation path, but the displayed entry gets no email or phone.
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
            // The balance sheet appears, and the fare is recalculated, only when the wallet answer
            // has a balance. The promotional line is shown only when AppData.promotionalWallet is
            // set.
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

    /**
     * Returns "true" when the deals answer has an e-ticket deal type and "false" otherwise, for
     * example before the deals answer arrives or when it has no eTicketDiscount. It also stores
     * the value in useEDiscount.
     */
    private fun getUseETicket(): String {
        val eTicketDiscount = dealForReservation?.eTicketDiscount
        val value = eTicketDiscount?.dealType.let {
            if (it != null) "true" else "false"
        }
        useEDiscount = value
        return value
    }

    /**
     * Checks the entered previous PNR and phone number against this reservation and the
     * comma-separated seats. success handles the answer under previousPnrUrl.
     */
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

    /**
     * Fetches the offers for the schedule's reservation id with fixed coupon type and platform
     * flags. The answer, matched by dealsUrl, fills the coupon lists and starts the first fare
     * breakup.
     */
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

    /**
     * Turns the booking answer into a payment step in one of two ways. When payCharges has no
     * checkPayPelvemex entry, the answer becomes an HTML form that posts itself to pay_gay_url and
     * is opened in PaymentGatewayActivity with the voucher and passengers. When the entry exists,
     * the answer's fields are posted as a map to payGayUrl, and the reply returns to success under
     * that URL.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun paymentApi(jsonObject: com.google.gson.JsonObject) {
        val checkPayPelvemex = payCharges.find { it.payGayTypeName == "PayPelvemex" }
        val checkRbPass = payCharges.find { it.payGayTypeName == "Rb Pass" }

        // A separate Retrofit instance is built here. Retrofit tries converters in the order they
        // are added, so the scalars converter comes before the lenient Gson converter.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("http://203.0.113.10:3000/api/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val hashMap: MutableMap<String?, String?> = HashMap()
        val apiInterface = retrofit.create(ApiInterface::class.java)
        // The hidden inputs are rebuilt on every call.
        paymentinnerpagehtml = ""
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
            // For the form, pay_gay_url becomes the action and every other key a hidden input,
            // with quotes removed and the value HTML-encoded. An entry pnr_number holding "X1"
            // becomes a hidden input named pnr_number with value X1, and it is also kept in ppnnr.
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
            // For the POST map, values whose text contains a brace are sent URL-encoded as UTF-8,
            // JSON null becomes the empty string, and anything else is trimmed and unquoted, so
            // "\"abc\"" becomes abc.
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

            // PaymentGatewayActivity receives the HTML, the PNR read from the answer, the voucher
            // data and the passenger list, which setPassengerDetailsArrayList stores first.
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
            // payGayUrl is overwritten with the request string so that success recognises the
            // reply.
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

    // Fills the fare lines and totals from the fare breakup response, or on failure shows the
    // message, resets the promotion and coupon state and requests the fare breakup again.
    private fun fareBreakupResponse(fareBreakupModel: FareBreakupModel) {
        if (fareBreakupModel.message.isNullOrEmpty()) {
            // The list is rebuilt from scratch on each successful answer, in a fixed order, and
            // always ends with the Total Fare line.
            fareBreakupList = ArrayList()
            findViewById<TextView>(R.id.tv_fare_break).text = fareBreakupModel.paybleAmount.toString()


            // fareBreakUpHash takes precedence for the payable amount. A negative amount is
            // clamped, so -25.0 is shown and stored as 0.0.
            totalPayableFare = if (fareBreakupModel.fareBreakUpHash == null) {
                fareBreakupModel.paybleAmount as Double
            } else {
                fareBreakupModel.fareBreakUpHash!!.paybleAmount as Double
            }

            if(totalPayableFare < 0) {
                totalPayableFare = 0.0
            }

            findViewById<TextView>(R.id.tvTotalFare).text = "${AppData.currencyType} $totalPayableFare"

            try {
                // For phone booking, the net payable amount from the hash or the top level
                // replaces the shown total, while totalPayableFare keeps the payable amount.
                if (isEPhoneBooking == "true" && fareBreakupModel.fareBreakUpHash != null && fareBreakupModel.fareBreakUpHash!!.netPaybleAmountPhonebooking != null) {
                    val netPayableAmount =
                        fareBreakupModel.fareBreakUpHash!!.netPaybleAmountPhonebooking as Double
                    findViewById<TextView>(R.id.total_payable_phonebook).text = AppData.currencyType + " " +
                            netPayableAmount
                    findViewById<TextView>(R.id.tvTotalFare).text = AppData.currencyType + " " + netPayableAmount
                    findViewById<LinearLayout>(R.id.layout_netpayable_phonebook).visibility = View.VISIBLE
                } else if (isEPhoneBooking == "true" && fareBreakupModel.netPaybleAmountPhonebooking != null) {
                    val netPayableAmountPhonebooking = fareBreakupModel.netPaybleAmountPhonebooking as Double

                    findViewById<TextView>(R.id.total_payable_phonebook).text = AppData.currencyType + " "+
                            netPayableAmountPhonebooking
                    findViewById<TextView>(R.id.tvTotalFare).text = AppData.currencyType + " " +
                            netPayableAmountPhonebooking

                    findViewById<LinearLayout>(R.id.layout_netpayable_phonebook).visibility = View.VISIBLE

                } else {
                    findViewById<LinearLayout>(R.id.layout_netpayable_phonebook).visibility = View.GONE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            Log.d(TAG, "totalPayableFare $totalPayableFare")

            setFareBreakupAdapter()

            findViewById<TextView>(R.id.operator_gst).text = AppData.currencyType + " " +
                    (fareBreakupModel.serviceTaxAmount ?: 0.0)

            // Each line is added only when its value is non-null and its text is neither "0" nor
            // "0.0". A Double 0.0 is therefore skipped, and 12.5 is shown as the currency followed
            // by 12.5.
            if (!fareBreakupModel.ticketFare?.toString().isNullOrEmpty() && fareBreakupModel.ticketFare != null && fareBreakupModel.ticketFare.toString() != "0" && fareBreakupModel.ticketFare.toString() != "0.0") {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Base Fare"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.ticketFare ?: 0.0)
                fareBreakupList.add(fareBreakup)
                findViewById<TextView>(R.id.base_fare).text = "${AppData.currencyType} ${fareBreakupModel.ticketFare ?: 0.0}"
            }

            if (fareBreakupModel.ebookingDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.ebookingDiscount != null && fareBreakupModel.ebookingDiscount.toString() != "0" && fareBreakupModel.ebookingDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.ebookingDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.cashCoupon.toString()
                    .isNotEmpty() && fareBreakupModel.cashCoupon != null && fareBreakupModel.cashCoupon.toString() != "0" && fareBreakupModel.cashCoupon.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Cash Coupon"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.cashCoupon ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.offerDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.offerDiscount != null && fareBreakupModel.offerDiscount.toString() != "0" && fareBreakupModel.offerDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Offer Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.offerDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.previousPnrDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.previousPnrDiscount != null && fareBreakupModel.previousPnrDiscount.toString() != "0" && fareBreakupModel.previousPnrDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Prev PNR Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.previousPnrDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.smartMilesDisc.toString()
                    .isNotEmpty() && fareBreakupModel.smartMilesDisc != null && fareBreakupModel.smartMilesDisc.toString() != "0" && fareBreakupModel.smartMilesDisc.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Smart Miles Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.smartMilesDisc ?: 0.0)
                // The smart miles discount is also stored for the booking requests.
                smartMilesDiscount = fareBreakupModel.smartMilesDisc.toString()
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.privilegeCardDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.privilegeCardDiscount != null && fareBreakupModel.privilegeCardDiscount.toString() != "0" && fareBreakupModel.privilegeCardDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Privilege Card Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.privilegeCardDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            // The GST line is left out for the subdomain named by the abc_subdomain resource.
            if (AppData.subDomainName != getString(R.string.abc_subdomain)) {
                if (fareBreakupModel.serviceTaxAmount.toString()
                        .isNotEmpty() && fareBreakupModel.serviceTaxAmount != null && fareBreakupModel.serviceTaxAmount.toString() != "0" && fareBreakupModel.serviceTaxAmount.toString() != "0.0"
                ) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = "Bus Operator GST"
                    fareBreakup.value = AppData.currencyType + " " +
                            (fareBreakupModel.serviceTaxAmount ?: 0.0)
                    fareBreakupList.add(fareBreakup)
                }
            }

            if (fareBreakupModel.transactionCharges.toString()
                    .isNotEmpty() && fareBreakupModel.transactionCharges != null && fareBreakupModel.transactionCharges.toString().trim() != "0" && fareBreakupModel.transactionCharges.toString()
                    .trim() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Transaction Charges"
                fareBreakup.value = if (fareBreakupModel.transactionCharges != null) {
                    AppData.currencyType + " " +
                            (fareBreakupModel.transactionCharges ?: 0.0)
                } else {
                    "${AppData.currencyType} 0"
                }
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.ccCharges.toString()
                    .isNotEmpty() && fareBreakupModel.ccCharges != null && fareBreakupModel.ccCharges.toString() != "0" && fareBreakupModel.ccCharges.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Convenience Charges"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.ccCharges ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.usablePromotionalBalance.toString()
                    .isNotEmpty() && fareBreakupModel.usablePromotionalBalance != null && fareBreakupModel.usablePromotionalBalance.toString()
                    .trim() != "0" && fareBreakupModel.usablePromotionalBalance.toString()
                    .trim() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Promotional Balance"
                fareBreakup.value = if (fareBreakupModel.usablePromotionalBalance != null) {
                    AppData.currencyType + " " +
                            (fareBreakupModel.usablePromotionalBalance ?: 0.0)
                } else {
                    "${AppData.currencyType} 0"
                }
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.prePostBalance.toString()
                    .isNotEmpty() && fareBreakupModel.prePostBalance != null && fareBreakupModel.prePostBalance.toString()
                    .trim() != "0" && fareBreakupModel.prePostBalance.toString().trim() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Pre Post Balance"
                fareBreakup.value = if (fareBreakupModel.prePostBalance != null) {
                    AppData.currencyType + " " + (fareBreakupModel.prePostBalance ?: 0.0)

                } else {
                    "${AppData.currencyType} 0"
                }

                fareBreakupList.add(fareBreakup)
            }

            // Wallet balance is listed only for wallet and phone bookings, both of which set
            // isWalletBooking.
            if (isWalletBooking == "true") {
                if (fareBreakupModel.walletBalance.toString()
                        .isNotEmpty() && fareBreakupModel.walletBalance != null && fareBreakupModel.walletBalance.toString()
                        .trim() != "0" && fareBreakupModel.walletBalance.toString().trim() != "0.0"
                ) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = "Wallet Balance"
                    fareBreakup.value = if (fareBreakupModel.walletBalance != null) {
                        AppData.currencyType + " " + (fareBreakupModel.walletBalance ?: 0.0)
                    } else {
                        "${AppData.currencyType} 0"
                    }
                    fareBreakupList.add(fareBreakup)
                }
            }

            // The cancel-protect line is added whenever the charge is non-null, including zero.
            if (isCancelProtect) {
                if (!fareBreakupModel.cancelProtectCharge.toString().isNullOrEmpty() && fareBreakupModel.cancelProtectCharge != null) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = getString(R.string.cancelProtect)
                    fareBreakup.value = if (fareBreakupModel.cancelProtectCharge != null) {
                        AppData.currencyType + " " + (fareBreakupModel.cancelProtectCharge ?: 0.0)
                    } else {
                        "${AppData.currencyType} 0"
                    }
                    fareBreakupList.add(fareBreakup)
                }
            }

            // A negative payable amount with a cash coupon is shown as an adjusted amount
            if (fareBreakupModel.fareBreakUpHash != null && (fareBreakupModel.fareBreakUpHash!!.paybleAmount as Double) < 0) {
                // For example, a hash payable of -40.0 with a cash coupon of 100.0 adds an
                // adjusted amount line of 40.0, while the total stays at 0.0.
                if ((fareBreakupModel.cashCoupon as Double) > 0) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = getString(R.string.adjustedAmount)
                    fareBreakup.value = AppData.currencyType + " " + ((fareBreakupModel.fareBreakUpHash!!.paybleAmount as Double) * -1)
                    fareBreakupList.add(fareBreakup)
                }
            }

            var fareBreakup = FareBreakup()
            fareBreakup.title = "Total Fare"
            fareBreakup.value = AppData.currencyType + " " +
                    totalPayableFare
            fareBreakupList.add(fareBreakup)

            findViewById<TextView>(R.id.total_payable).text = AppData.currencyType + " " + totalPayableFare

        } else {
            // On failure, hadDiscounts is computed before the discount fields are cleared, because
            // it decides below whether to retry.
            val hadDiscounts = promoCoupon.isNotEmpty() || privilegeCardNumber.isNotEmpty() || offerCoupon.isNotEmpty() || couponDetails.isNotEmpty()
            toast(this@PaymentDetailsActivity, fareBreakupModel.message.toString())
            // A rejected privilege card also empties the card input, and the message is toasted a
            // second time.
            if (findViewById<LinearLayout>(R.id.layout_privilege_card).visibility == View.VISIBLE) {
                findViewById<TextInputEditText>(R.id.etCardNumber).setText("")
                toast(this@PaymentDetailsActivity, fareBreakupModel.message.toString())
            }

            if (offerSelected) {
                Log.d(
                    TAG,
                    "fareBreakup message promoCouponList " + promoCouponList.size.toString()
                )
                try {
                    // Without id proof, the promotion list is shown again and the coupon is
                    // dropped, and isFareBreakupFail adds the message dialog, which itself
                    // requests another fare breakup. With id proof, the dialog is shown unless a
                    // phone or wallet method has set isAlreadyPopShowing.
                    if (promoCouponUserID.isEmpty()) {
                        if (promoCouponList.isNotEmpty()) {
                            visible(findViewById<RecyclerView>(R.id.rvPromoCoupons))
                            gone(findViewById<TextView>(R.id.tvNoPromotionCoupon))

                            setPromoCouponAdapter(promoCouponList)
                        } else {
                            gone(findViewById<RecyclerView>(R.id.rvPromoCoupons))
                            visible(findViewById<TextView>(R.id.tvNoPromotionCoupon))
                            findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
                        }
                        promoCoupon = ""
                        offerSelected = false
                        useEDiscount = getUseETicket()
                        if (isFareBreakupFail) {
                            showPromotionValidation(fareBreakupModel)
                        }
                    } else {
                        if (promoCoupon.isNotEmpty()) {
                            Log.d(
                                TAG,
                                "fareBreakup message promoCouponList " + promoCouponList.size.toString() + " promoCouponUserID " + promoCouponUserID.length.toString()
                            )

                            if (!isAlreadyPopShowing) {
                                showPromotionValidation(fareBreakupModel)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            Log.d(
                TAG,
                "fareBreakup message ${fareBreakupModel.message} code ${fareBreakupModel.code}"
            )
            // Every discount input is cleared, whichever one was rejected.
            promoCoupon = ""
            privilegeCardNumber = ""
            offerCoupon = ""
            useEDiscount = getUseETicket()
            couponDetails.clear()
            // A retry is sent only when something was cleared and the code is not 412. For
            // example, a rejected promotion is cleared and retried; if the retry fails again with
            // nothing left to clear, no further request is made.
            if ((fareBreakupModel.code != null && fareBreakupModel.code == 412) || !hadDiscounts) {

            } else {
                if (isNetworkAvailable(this@PaymentDetailsActivity)) {
                    fareBreakupApi()
                } else {
                    noNetworkToast(this@PaymentDetailsActivity)
                }
            }
        }
    }

    /**
     * Shows the server's rejection message, shows the promotion coupons again and recalculates the
     * fare without the coupon.
     */
    private fun showPromotionValidation(fareBreakupModel: FareBreakupModel) {
        try {
            alertDialog = DialogUtils.showOkDialog(
                this,
                "",
                fareBreakupModel.message!!.toString(),
                true,
                "OK",
                this
            )
        } catch (exceptionMsg: Exception) {
            Log.d(TAG, "exceptionMsg ${exceptionMsg.message}")
        }
        setPromoCouponAdapter(promoCouponList)
        if (isNetworkAvailable()) {
            fareBreakupApi()
        } else {
            noNetworkToast()
        }
    }

    /**
     * Handles a failed request: it toasts the error, logs the failure event for the chosen payment
     * method and closes the shared dialog if it is showing.
     */
    override fun error(error: String) {
        toast(error)
        Log.d(TAG, "server=> error $error")
        if (payMethodId.equals("1")) {
            updateFirebase("bookonline", "bookOnlineFailure", this)
        } else if (payMethodId.equals("2")) {
            updateFirebase("phonebooking", "phoneBookingFailure", this)
        } else if (payMethodId.equals("3")) {
            updateFirebase("walletbooking", "walletBookingFailure", this)
        }
        try {
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
        } catch (exceptionMsg: Exception) {
            Log.d(TAG, "exceptionMsg ${exceptionMsg.message}")
        }
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "server=> failure url $url")
        // Failures from "conpay" urls are not reported here
        if (!url.contains("conpay")) {
            // Otherwise this does the same as error: toast, failure event for the chosen method,
            // and the shared dialog closed.
            toast(message)
            Log.d(TAG, "server=> message $message")
            if (payMethodId.equals("1")) {
                updateFirebase("bookonline", "bookOnlineFailure", this)
            } else if (payMethodId.equals("2")) {
                updateFirebase("phonebooking", "phoneBookingFailure", this)
            } else if (payMethodId.equals("3")) {
                updateFirebase("walletbooking", "walletBookingFailure", this)
            }
            try {
                if (::dialog.isInitialized && dialog.isShowing) {
                    dialog.cancel()
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Positive button of every alert built with this listener, dispatched on dialogType. The
     * confirmation chain runs the popup, then the return-trip popup, then the booking
     * confirmation, each step cancelling its dialog before opening the next. Confirming the
     * booking calls roundTripApi for a round trip with a return date and bookETicketApi otherwise.
     */
    override fun okClick() {
        if (dialogType == getString(R.string.popupDetailsDialog)) {
            // The next dialog opens only if this one is still showing.
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
                showPopUpDetailsOnReturnTrip()
            }
        } else if (dialogType == getString(R.string.popupDetailsReturnTripDialog)) {
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
                showDialog()
            }
        } else if (dialogType == getString(R.string.CONFIRM_BOOKING)) {
            if (AppData.isRoundTrip && returnDate?.isNotEmpty()!!) {
                if (isNetworkAvailable()) {
                    roundTripApi()
                } else {
                    noNetworkToast()
                }
            } else {
                if (isNetworkAvailable()) {
                    bookETicketApi()
                } else {
                    noNetworkToast()
                }
            }

        }else if (dialogType == getString(R.string.ERROR_BOOKING)){
            if (::dialog.isInitialized && dialog.isShowing){
                dialog.cancel()
            }
        } else if (dialogType == getString(R.string.EXCLUDE_WALLET)){
            if (::dialog.isInitialized && dialog.isShowing){
                dialog.cancel()
            }
        }
        else{
            if (::dialog.isInitialized && dialog.isShowing){
                dialog.cancel()
            }
        }
    }

    /**
     * Negative button of the same alerts. Most types just close the dialog, the wallet error
     * (ERROR_BOOKING) opens WalletInfoActivity, and EXCLUDE_WALLET returns to the first payment
     * method.
     */
    override fun cancelClick() {
        if (dialogType == getString(R.string.CONFIRM_BOOKING)) {
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
        }
         if (dialogType == getString(R.string.popupDetailsDialog)) {
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
        }
        if (dialogType == getString(R.string.popupDetailsReturnTripDialog)) {
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
        } else if (dialogType == getString(R.string.ERROR_BOOKING)) {
            intent = Intent(this, WalletInfoActivity::class.java)
            startActivity(intent)
        } else if (dialogType == getString(R.string.EXCLUDE_WALLET)){
            // Wallet excluded: reset to the first payment method and reload the fare breakup
            lastSelectedPositionPaymentMethod = 0
            // The method list is rebuilt with row 0 selected and payMethodId set to that row's id.
            // The first gateway is chosen and the fare is recalculated before the dialog closes.
            isEPhoneBooking = "false"
            isWalletBooking = "false"
            if (paymentOptionList.isNotEmpty()) {
                payGayType = paymentOptionList[0].payGayTypeId
            } else {
                payGayType = null
            }
            layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvPaymentMethod).layoutManager = layoutManager
            paymentMethodAdapter =
                PaymentMethodAdapter(this, this, paymentMethodList, lastSelectedPositionPaymentMethod)
            findViewById<RecyclerView>(R.id.rvPaymentMethod).adapter = paymentMethodAdapter
            if (paymentMethodList.size > 0) {
                payMethodId = paymentMethodList[0].payGayTypeId
            }

            findViewById<LinearLayout>(R.id.layout_payment_option).visible()
            if (isNetworkAvailable()) {
                fareBreakupApi()
            } else {
                noNetworkToast()
            }

            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
        }else {
            if (::dialog.isInitialized && dialog.isShowing) {
                dialog.cancel()
            }
        }
    }

    /**
     * Closes the OK dialogs from DialogUtils.showOkDialog that use this activity as their
     * listener.
     */
    override fun onClick(alertDialog: DialogInterface?, which: Int) {
        alertDialog?.cancel()
    }

    /**
     * Button of the view ticket dialog: opens BookingDetailsActivity with the ticket model, the
     * PNR and the route text with its JSON quotes removed.
     */
    override fun onOkButtonClick() {
        intent = Intent(this, BookingDetailsActivity::class.java)
        intent.putExtra(getString(R.string.BOARDING_DESTINATION), boardingDestination?.replace("\"",""))
        intent.putExtra(getString(R.string.TICKET_DETAILS), ticketDetailsModel as Serializable?)
        intent.putExtra(getString(R.string.NAVIGATE_TYPE), getString(R.string.TICKET_DETAILS))
        intent.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
        intent.putExtra(getString(R.string.showGooglePlayInAppReview), true)
        startActivity(intent)
    }

	/**
	 * Asks for the id proof a promotion coupon needs. Save stores it in promoCouponUserID, marks
	 * the coupon as being tried and requests the fare. Cancel drops the coupon, shows the list
	 * again and recalculates. The dialog is kept in the shared dialog field and cannot be
	 * cancelled by tapping outside it.
	 */
	fun showpromoDialog() {
		val builder = AlertDialog.Builder(this)
		val inflater = this.layoutInflater
		val dialogView: View = inflater.inflate(R.layout.alertdialog_with_edittext, null)

		val etIdNumber: TextInputEditText = dialogView.findViewById(R.id.etIDNumber)
		val save = dialogView.findViewById<View>(R.id.text_save) as TextView
		val cancel = dialogView.findViewById<View>(com.mba.garudtravel.R.id.text_cancel) as TextView

		builder.setCancelable(false)
		builder.setView(dialogView)


		save.setOnClickListener {
			if (isNetworkAvailable()) {
				promoCouponUserID = etIdNumber.text!!.toString()
				dialog.dismiss()
				offerSelected = true
				isFareBreakupFail = true
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
		}
		cancel.setOnClickListener { view ->
			if (promoCouponList.isNotEmpty()) {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).gone()
				setPromoCouponAdapter(promoCouponList)
			} else {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).gone()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
			}
			promoCoupon = ""
			useEDiscount = getUseETicket()

			if (isNetworkAvailable()) {
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
			dialog.dismiss()

		}
		dialog = builder.create()
		dialog.show()
	}

	/**
	 * Builds the same id proof dialog as showpromoDialog, with the same Save and Cancel handling.
	 */
	fun showPaymentConfirmDialog() {
		val builder = AlertDialog.Builder(this)
		val inflater = this.layoutInflater
		val dialogView: View = inflater.inflate(R.layout.alertdialog_with_edittext, null)

		val etIdNumber: TextInputEditText = dialogView.findViewById(R.id.etIDNumber)
		val save = dialogView.findViewById<View>(R.id.text_save) as TextView
		val cancel = dialogView.findViewById<View>(com.mba.garudtravel.R.id.text_cancel) as TextView

		builder.setCancelable(false)
		builder.setView(dialogView)

		save.setOnClickListener {
			if (isNetworkAvailable()) {
				promoCouponUserID = etIdNumber.text!!.toString()
				dialog.dismiss()
				offerSelected = true
				isFareBreakupFail = true
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
		}

		cancel.setOnClickListener { view ->
			if (promoCouponList.isNotEmpty()) {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).gone()
				setPromoCouponAdapter(promoCouponList)
			} else {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).gone()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
			}
			promoCoupon = ""
			useEDiscount = getUseETicket()
			if (isNetworkAvailable()) {
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
			dialog.dismiss()


		}
		dialog = builder.create()
		dialog.show()
	}

	/**
	 * Resend button of the OTP dialog; it asks the server for a new OTP.
	 */
	override fun onCenterButtonClick(
		name: String,
		email: String,
		phone: String
	) {
		if (isNetworkAvailable()){
			resendOtpApi()
		}
		else{
			noNetworkToast()
		}
	}

	/**
	 * Submit button of the OTP dialog. The dialog is kept in alertBuilder so the OTP answer can
	 * close it when the coupon is accepted, and an empty OTP is refused.
	 */
	override fun onRightButtonClick(
		otp: String,
		builder: AlertDialog,
		name: String,
		email: String,
		phone: String
	) {
		alertBuilder = builder
		if (otp.isEmpty()) {
			toast("Please enter OTP")
		}
		else {
			if (isNetworkAvailable()) {
				validateCouponOtpApi(otp)
			}
			else {
				noNetworkToast()
			}
		}
	}

	/**
	 * For cancel protect
	 * */
	private fun cancelProtectLayout() {
		// Phone booking and a disabled AppData.cancelProtect both hide cancel protect and turn it
		// off. Otherwise it is shown and switched on, and the checkbox is locked when it is
		// mandatory. Each call resets any earlier user choice to these defaults.
		if (isEPhoneBooking == "true") {
			findViewById<LinearLayout>(R.id.layout_cancel_protect).gone()
			findViewById<CheckBox>(R.id.chkCancelProtect).isChecked = false
			isCancelProtect = false
		}
		else if (!AppData.cancelProtect) {
			findViewById<LinearLayout>(R.id.layout_cancel_protect).gone()
			findViewById<CheckBox>(R.id.chkCancelProtect).isChecked = false
			isCancelProtect = false
		}
		else {
			findViewById<LinearLayout>(R.id.layout_cancel_protect).visible()
			isCancelProtect = true
			findViewById<CheckBox>(R.id.chkCancelProtect).isChecked = true

			if (AppData.cancelProtectMandatory) {
				findViewById<CheckBox>(R.id.chkCancelProtect).isEnabled = false
			}
		}
	}

	/**
	 * Razorpay success: reports the payment id against the PNR saved from the booking answer, then
	 * shows the view ticket dialog at once without waiting for the report's answer.
	 */
	override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
		Log.d(TAG, "RazorPaySuccess Message$razorpayPaymentId")
		Log.d(TAG, "RazorPaySuccess Paymentid${paymentData?.paymentId}")
		Log.d(TAG, "RazorPaySuccess orderid${paymentData?.orderId}")
		firebaseLogEvent(this, "payment_details", "payment_success", "razorpay payment success")
		val paymentSuccessCall: Call<String> = APIClient.getClient()!!.create(ApiInterface::class.java)
			.razorPaySuccess(pnrNumber.replace("\"", ""), paymentData?.paymentId.toString(), "true")
		razorPayPaymentSuccessUrl = paymentSuccessCall.request().toString()
		Log.d(
			TAG,
			"onRazorPayPaymentSuccessCall: razorPayPaymentSuccessUrl $razorPayPaymentSuccessUrl"
		)
		ApiRepo.callRetrofit(
			paymentSuccessCall, this,
			razorPayPaymentSuccessUrl!!, this, findViewById<ProgressBar>(R.id.progress_bar), this
		)

		DialogUtils.customSingleButtonDialog(
			this,
			getString(R.string.viewTicketMessage),
			getString(R.string.viewTicket),
			R.drawable.ic_right,
			this
		)
	}

	/**
	 * Razorpay failure: reports the failure with the PNR and the stored order id, then shows a
	 * one-button dialog with the payment failed text.
	 */
	override fun onPaymentError(errorCode: Int, errorDescription: String?, paymentData: PaymentData?) {
		Log.d(TAG, "RazorPayFailure Message$errorDescription")
		Log.d(TAG, "RazorPayFailure Paymentid${paymentData?.paymentId}")
		Log.d(TAG, "RazorPayFailure orderid${paymentData?.orderId}")

		firebaseLogEvent(this, "payment_details", "payment_failed", "razorpay payment failed")

		val paymentFailureCall: Call<String> = APIClient.getClient()!!.create(ApiInterface::class.java)
			.razorPayFailure(pnrNumber.replace("\"", ""), orderId, "true")
		razorPayPaymentFailureUrl = paymentFailureCall.request().toString()
		Log.d(
			TAG,
			"onRazorPayPaymentFailureApiCall: razorPayPaymentFailureUrl $razorPayPaymentFailureUrl"
		)
		ApiRepo.callRetrofit(
			paymentFailureCall, this,
			razorPayPaymentFailureUrl!!, this, findViewById<ProgressBar>(R.id.progress_bar), this
		)


		// Single button feedback dialog
		val builder: AlertDialog = AlertDialog.Builder(this).create()
		val inflater: LayoutInflater = LayoutInflater.from(this)
		val dialogView: View = inflater.inflate(R.layout.dialog_feedback, null)

		builder.setCancelable(false)

		//set icon
		dialogView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_right)

		dialogView.findViewById<TextView>(R.id.tvContent).text = getString(R.string.paymentFailed)
		dialogView.findViewById<Button>(R.id.btn_okay).text = getString(R.string.okay)

		dialogView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
			builder.dismiss()
		}

		builder.setView(dialogView)
		builder.show()
	}

	/**
	 * The left button of the OTP dialog needs no handling here.
	 */
	override fun onLeftButtonClick() {}

	/**
	 * Decodes Base64 text and reads the bytes with the platform default charset.
	 */
	private fun decryptToBase64(value: String): String {
		return String(Base64.decode(value.toByteArray(), Base64.DEFAULT))
	}

	/**
	 * Encodes with Base64.DEFAULT, which wraps long output with line breaks and ends with a
	 * newline, so callers trim the result.
	 */
	private fun encryptToBase64(value: String): String {
		return String(Base64.encode(value.toByteArray(), Base64.DEFAULT))
	}

	/**
	 * Decodes the value, then removes from it every occurrence of the trimmed Base64 encoding of
	 * AppData.subDomainName followed by AppData.serverDate with its dashes removed. The remaining
	 * text is the key passed to checkout.
	 */
	private fun decryptMerchantId(value: String): String {
		val knownText = "${AppData.subDomainName.trim()}${AppData.serverDate.replace("-", "").trim()}"
		return decryptToBase64(value).trim().replace(encryptToBase64(knownText).trim(), "")
	}

}
