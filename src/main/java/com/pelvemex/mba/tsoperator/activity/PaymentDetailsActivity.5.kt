package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.OfferTypeAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.adapter.VirtualPaymentBankAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OffersDropdown
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getPayGateWay
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.razorpay.PaymentResultWithDataListener
import java.text.SimpleDateFormat
import java.util.ArrayList

class PaymentDetailsActivity : AppCompatActivity(),
    OnItemClickListener,
    View.OnClickListener, ApiListener, AlertDialogListener, DialogInterface.OnClickListener,
    DialogButtonListener, DialogMultiButtonListener, PaymentResultWithDataListener {

    private lateinit var layoutManager: RecyclerView.LayoutManager

    private lateinit var offerTypeAdapter: OfferTypeAdapter
    private lateinit var paymentOptionsAdapter: PaymentOptionsAdapter
    private lateinit var virtualPaymentOptionsAdapter: VirtualPaymentBankAdapter

    private lateinit var schedules: Result
    private lateinit var schedulesReturn: Result

    private var lastPositionOfferType: Int = 0
    private var payGayType: String? = null

    private lateinit var offerTypeList: MutableList<OffersDropdown>
    private lateinit var paymentOptionList: List<PayGayType>
    private var promoCouponList: MutableList<PromotionCoupon?> = ArrayList()
    private var returnDate: String = ""

    private lateinit var v_bank: String
    private val TAG = ""
    private var virtualBanksList: List<rb_virtual_banks>? = null


    private fun setOffersAdapter() {

        try {
            offerTypeList = ArrayList()
            val offerDropDown = AppData.offerDropDown

            if (offerDropDown.isNotEmpty()) {

                for (i in 0 until offerDropDown.size - 1) {
                    if (offerDropDown[i].name.equals("Select Offer Type", true)) {
                        offerDropDown.removeAt(i)
                    }
                }

                for (i in 0 until offerDropDown.size - 1) {
                    if (offerDropDown[i].name.equals("Corporate Discount", true)) {
                        offerDropDown.removeAt(i)
                    }
                }

                for (i in 0 until offerDropDown.size) {
                    if (offerDropDown[i].name.equals("Promo Coupons", true)) {
                        offerDropDown.removeAt(i)
                    }
                }

                offerTypeList = offerDropDown

                //do not get any promocoupons from API , filter "promotioncoupons" from offertypelist
                if (promoCouponList.isEmpty()) {
                    for (i in 0 until offerTypeList.size) {
                        if (offerTypeList[i].name.equals("Promotion Coupons", true)) {
                            offerTypeList.removeAt(i)
                        }
                    }
                } else {
                    val promoCouponListFiltered = mutableListOf<PromotionCoupon?>()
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

                        var isSkipDaysCondition = ""
                        var isRoutesApplicableCondition = ""
                        //skipdays - do not allow promocouponfor these dates
                        skipDays?.let {
                            for (data in skipDays) {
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
                        val startDateSdf = sdf.parse(startDate)
                        val endDateSdf = sdf.parse(endDate)

                        //check promo coupon is for booking date or for travel date
                        if (dateType!!.contains("issue", true)) {
                            val toDay = getDateYMD(getTodayDate()) //booking date
                            val dateToCheck = sdf.parse(toDay)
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

                    promoCouponList.clear()
                    promoCouponList = promoCouponListFiltered
                }

            }

            Log.d(TAG, "offerDropDown ${offerTypeList.size}")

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

}
