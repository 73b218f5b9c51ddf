package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.AppliedCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferTypeAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentMethodAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.adapter.PhoneBookingHintAdapter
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
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OffersDropdown
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.SmartMile
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.pojo.phone_booking_hint.PhoneBookHint
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(),
    OnItemClickListener, View.OnClickListener,
    ApiListener, DialogInterface.OnClickListener,
    AlertDialogListener, DialogButtonListener, DialogMultiButtonListener,
    PaymentResultWithDataListener {

    private var appliedCouponList: MutableList<AppliedCoupon> = mutableListOf()
    private var couponDetails: MutableList<CouponDetails> = mutableListOf()
    private lateinit var appliedCouponAdapter: AppliedCouponAdapter

    private var alertDialog: AlertDialog? = null
    private val TAG: String = PaymentDetailsActivity::class.java.simpleName

    private lateinit var paymentMethodList: List<PayGayType>
    private lateinit var paymentOptionList: List<PayGayType>
    private var couponCode: String? = null

    private var payGayType: String? = null
    private var payMethodId: String? = null
    private var imgUrl: String? = null
    private var isEPhoneBooking: String? = null
    private var isWalletBooking: String? = null
    private var isWalletPromotional: String? = null
    private var v_bank = ""


    private var authToken: String? = null
    private var customerBalanceUrl: String? = null


    lateinit var dialog: AlertDialog

    private var virtualBanksList: List<rb_virtual_banks> = listOf()

    private var offerSelected: Boolean = false
    private var isFareBreakupFail: Boolean = false
    private var isAlreadyPopShowing: Boolean = false

    private var isRoundTripForOffer: String? = null
    private var isAllTrip: String? = null


    private var useEDiscount: String? = null

    private lateinit var offerTypeList: MutableList<OffersDropdown>

    private var offerCouponList: MutableList<OfferCoupon> = mutableListOf()
    private var promoCouponList: MutableList<PromotionCoupon> = mutableListOf()
    private var smartMilesList: MutableList<SmartMile> = mutableListOf()
    private var offerLastSelectedPosition = 0
    private var lastSelectedPositionOffers = 0
    private var previousPnrNumber: String? = null
    private var phoneNumber: String? = null
    private var offerCoupon: String? = null
    private var promoCoupon: String? = null
    private var selectedOfferType: String? = null
    private var isSmartMiles: String? = null
    private var returnDate: String = ""
    private var excludeWallet: String? = null
    private var dialogType: String? = null

    private lateinit var phoneBookingHintAdapter: PhoneBookingHintAdapter
    private lateinit var layoutManagerPhoneBooking: RecyclerView.LayoutManager
    private var phoneBookHintList: MutableList<PhoneBookHint> = mutableListOf()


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

    override fun onClick(view: View, position: Int) {
        try {
            if (view.tag == PaymentOptionsAdapter.TAG) {
                couponDetails.clear()
                payGayType = paymentOptionList[position].payGayTypeId
            } else if (view.tag == VirtualPaymentBankAdapter.TAG) {
                couponDetails.clear()
                v_bank = virtualBanksList[position].id + "," + virtualBanksList[position].s_Id
                imgUrl = virtualBanksList[position].imageUrl.toString()
            } else if (view.tag == PaymentMethodAdapter.TAG) {
                AppData.selectFirstOption = false
                payMethodId = paymentMethodList[position].payGayTypeId
                when (payMethodId) {
                    "1" -> {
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
                    cancelProtectLayout()
                    fareBreakupApi()
                } else noNetworkToast(this)
            } else if (view.tag == getString(R.string.PROMOTIONAL_INFO)) {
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
                        if (isRoundTripForOffer == "true") {
                            if (isNetworkAvailable(this)) {
                                fareBreakupApi()
                            } else noNetworkToast(this)
                        } else {
                            toast(this, "This offer coupon is not applicable for round trip")
                            lastSelectedPositionOffers = -1
                            if (offerCouponList.isNotEmpty()) offerTypeList[position].name?.let {
                                setOfferCouponAdapter(offerCouponList, it)
                            }
                            if (isNetworkAvailable(this)) {
                                fareBreakupApi()
                            } else noNetworkToast(this)
                        }
                    } else {

                        try {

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
                    isSmartMiles = "true"
                    if (isNetworkAvailable(this)) {
                        fareBreakupApi()
                    } else noNetworkToast(this)
                }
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
                    appliedCouponList.removeAt(position)
                    couponDetails.removeAt(position)
                    appliedCouponAdapter.notifyData(appliedCouponList)
                }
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


}
