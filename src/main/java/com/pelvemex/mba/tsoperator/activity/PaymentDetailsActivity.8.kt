package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.razorpay.PaymentResultWithDataListener
import kotlinx.android.synthetic.main.activity_payment_details.*

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener,
    View.OnClickListener, ApiListener, AlertDialogListener, DialogInterface.OnClickListener,
    DialogButtonListener, DialogMultiButtonListener, PaymentResultWithDataListener {
    private val TAG = PaymentDetailsActivity::class.java.simpleName

    private lateinit var appliedCouponList: MutableList<AppliedCoupon>
    private lateinit var isSmartMiles: String
    private lateinit var previousPnrNumber: String
    private lateinit var couponCode: String
    private lateinit var email: String
    private lateinit var privilegeCardNumber: String
    private lateinit var useEDiscount: String
    private lateinit var returnDate: String

    private var isAlreadyApplied = false
    private var isCancelProtect = false
    private var offerSelected = false
    private var lastPositionOfferType = -1
    private var phoneNumber = ""
    private var offerCoupon = ""
    private var promoCoupon = ""
    private var payMethodId: String? = ""
    private var payGayType: String? = ""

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
                couponCode = etCouponCode.text.toString()
                email = etEmail.text.toString().trim()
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

            R.id.btnRemoveCoupon -> {
                gone(layout_cash_coupon)
                visible(layout_add_more_coupon)
            }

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
                isCancelProtect = chkCancelProtect.isChecked
                fareBreakupApi()
            }

        }
    }

}
