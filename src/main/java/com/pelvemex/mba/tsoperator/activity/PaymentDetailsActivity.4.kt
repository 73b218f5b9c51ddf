package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getDateEDMY
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    ApiListener,
    AlertDialogListener, DialogInterface.OnClickListener, DialogButtonListener,
    DialogMultiButtonListener, PaymentResultWithDataListener {

    private val TAG: String = PaymentDetailsActivity::class.java.simpleName

    private var originId: String? = ""
    private var destinationId: String? = ""
    private var resId: String? = ""
    private var boardingAt: String? = ""
    private var dropOff: String? = ""
    private var returnResId: String? = ""

    // pref fields
    private var authToken: String? = ""
    private var totalFare: String? = ""
    private var phoneNumber: String? = ""
    private var seatsWithComma: String? = ""

    // data fields
    private var journeyDate: String? = ""
    private var returnDate: String? = ""
    private var journeyDateReturn: String? = ""
    private var isBima: String? = ""

    // Fills the layout with one name/seat row per passenger
    fun setPassengerData(layout_passenger: LinearLayout, pArray: List<Seats>) {
        layout_passenger.removeAllViews()
        if (pArray.isNotEmpty())
            for (i in (0 until pArray.size)) {
                val landingView = layoutInflater.inflate(R.layout.item_passenger_name_view, null)
                val tvPassengerName = landingView.findViewById<TextView>(R.id.item_passenger_name)
                val txtSeatNumber = landingView.findViewById<TextView>(com.mba.garudtravel.R.id.item_seat_number)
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

    private fun checkBimaEnableCase() {
            if (isBima == "true") {
                findViewById<LinearLayout>(R.id.layout_payment_method).gone()
                findViewById<LinearLayout>(R.id.layout_payment_option).visible()
            } else {
                findViewById<LinearLayout>(R.id.layout_payment_method).visible()
                setPaymentMethodAdapter()
            }

    }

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

}
