package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.PaymentMethodAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakupModel
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.razorpay.PaymentResultWithDataListener
import java.io.Serializable

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener, DialogMultiButtonListener,
    PaymentResultWithDataListener {
    private val TAG = PaymentDetailsActivity::class.java.simpleName

    private var promoCouponList: MutableList<PromotionCoupon> = mutableListOf()
    lateinit var dialog: AlertDialog
    private var alertDialog: AlertDialog? = null
    private var pnrNumber: String? = null
    private var isWalletBooking: String? = null
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var paymentMethodList: MutableList<PayGayType>
    private lateinit var paymentOptionList: MutableList<PayGayType>
    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    private var lastSelectedPositionPaymentMethod: Int = 0
    private var isEPhoneBooking: String? = null
    private var returnDate: String? = null
    private var isRoundTrip: String? = null
    private var ticketDetailsModel: TicketDetailsModel? = null
    private var payGayType: String? = null
    private var payMethodId: String? = null
    private var boardingDestination: String? = null
    private var dialogType: String? = null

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

    override fun okClick() {
        if (dialogType == getString(R.string.popupDetailsDialog)) {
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

    override fun onClick(alertDialog: DialogInterface?, which: Int) {
        alertDialog?.cancel()
    }

    override fun onOkButtonClick() {
        intent = Intent(this, BookingDetailsActivity::class.java)
        intent.putExtra(getString(R.string.BOARDING_DESTINATION), boardingDestination?.replace("\"",""))
        intent.putExtra(getString(R.string.TICKET_DETAILS), ticketDetailsModel as Serializable?)
        intent.putExtra(getString(R.string.NAVIGATE_TYPE), getString(R.string.TICKET_DETAILS))
        intent.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
        intent.putExtra(getString(R.string.showGooglePlayInAppReview), true)
        startActivity(intent)
    }

}
