package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.AppliedCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.FareBreakupAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferCouponAdapter
import com.pelvemex.mba.tsoperator.adapter.OfferCouponAdapterNew
import com.pelvemex.mba.tsoperator.adapter.PassengerDetailsAdapter
import com.pelvemex.mba.tsoperator.adapter.PaymentMethodAdapter
import com.pelvemex.mba.tsoperator.adapter.PromotionalCouponAdapterNew
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakup
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener,
    View.OnClickListener, ApiListener, AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener,
    DialogMultiButtonListener, PaymentResultWithDataListener {

    private val TAG = PaymentDetailsActivity::class.java.simpleName

    private lateinit var fareBreakupList: List<FareBreakup>

    private lateinit var paymentMethodAdapter: PaymentMethodAdapter

    private var passengerList: List<Seats>? = null

    private var passengerListReturn: List<Seats>? = null

    private var appliedCouponList: List<AppliedCoupon>? = null

    private lateinit var paymentMethodList: MutableList<PayGayType>

    private lateinit var layoutManager: RecyclerView.LayoutManager

    private lateinit var passengerDetailsAdapter: PassengerDetailsAdapter

    private lateinit var fareBreakupAdapter: FareBreakupAdapter

    private lateinit var offerCouponAdapter: OfferCouponAdapter

    private lateinit var appliedCouponAdapter: AppliedCouponAdapter

    private lateinit var seatDetails: SeatDetails

    private var seats: String = "0"

    private var seatsReturn: String = "0"

    private var isEPhoneBooking: String = "false"

    private var isWalletBooking: String? = "false"

    private var offerLastSelectedPosition: Int = -1

    private var lastSelectedPositionOffers: Int = 0

    private var lastSelectedPositionPaymentMethod: Int = 0

    private var offerCoupon: String = "false"

    private var selectedOfferType: String = "Offer Coupons"

    private var isBima: String = "false"

    private var payMethodId: String? = null

    private fun setPaymentMethodAdapter() {

        paymentMethodList = ArrayList()

        var payGayType = PayGayType()
        payGayType.setPayGayTypeId("1")
        payGayType.setPayGayTypeName("Book Online")
        paymentMethodList.add(payGayType)

        if (AppData.phoneBookingAllowed && isBima == "false") {
            payGayType = PayGayType()
            payGayType.setPayGayTypeId("2")
            payGayType.setPayGayTypeName("Phone Booking")
            paymentMethodList.add(payGayType)
        }

        if (AppData.walletBooking) {
            payGayType = PayGayType()
            payGayType.setPayGayTypeId("3")
            payGayType.setPayGayTypeName("Pay From Wallet")
            paymentMethodList.add(payGayType)
        }

        isEPhoneBooking = "false"
        isWalletBooking = "false"
        val layoutPaymentOption: LinearLayout = findViewById(R.id.layout_payment_option)
        layoutPaymentOption.visible()

        if (!AppData.phoneBookingAllowed && !AppData.walletBooking) {
            val layoutPaymentMethod: LinearLayout = findViewById(R.id.layout_payment_method)
            layoutPaymentMethod.gone()

        } else {
            AppData.selectFirstOption = true
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvPaymentMethod).layoutManager = layoutManager

            paymentMethodAdapter = PaymentMethodAdapter(this, this, paymentMethodList, lastSelectedPositionPaymentMethod)

            findViewById<RecyclerView>(R.id.rvPaymentMethod).adapter = paymentMethodAdapter
            if (paymentMethodList != null && paymentMethodList.isNotEmpty()) {
                payMethodId = paymentMethodList[0].getPayGayTypeId()
            }
        }
    }

    private fun setPassengerAdapter() {
        if (!seatDetails.seats.isNullOrEmpty()) {
            Log.d("Fares", seatDetails.seats!![0].fare.toString())
            passengerList = seatDetails.seats
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPassengers).layoutManager = layoutManager

        passengerDetailsAdapter = PassengerDetailsAdapter(this, this, passengerList)
        findViewById<RecyclerView>(R.id.rvPassengers).adapter = passengerDetailsAdapter

    }

    private fun setPassengerAdapterReturn() {
        if (!seatDetails.seatsReturn.isNullOrEmpty()) {
            passengerListReturn = seatDetails.seatsReturn
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPassengersReturn).layoutManager = layoutManager

        passengerDetailsAdapter = PassengerDetailsAdapter(this, this, passengerListReturn)
        findViewById<RecyclerView>(R.id.rvPassengersReturn).adapter = passengerDetailsAdapter

    }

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

    private fun setAppliedCouponAdapter() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCashCoupon).layoutManager = layoutManager

        appliedCouponAdapter = AppliedCouponAdapter(this, this, appliedCouponList)
        findViewById<RecyclerView>(R.id.rvCashCoupon).adapter = appliedCouponAdapter
    }

}
