package com.pelvemex.mba.tsoperator.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getIsGSTApplicable
import com.pelvemex.mba.tsoperator.util.common.getSchedule
import com.pelvemex.mba.tsoperator.util.common.getScheduleReturn
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_travellers.*

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    DialogMultiButtonListener, ApiListener, AlertOTPDialogListener {

    private lateinit var TAG: String
    private lateinit var source: String
    private lateinit var destination: String
    private lateinit var emailAddress: String
    private lateinit var phoneNumber: String
    private lateinit var authToken: String
    private lateinit var registrationName: String
    private var gstNumber: String? = null

    private lateinit var colorCodes: AppColorCodes
    private lateinit var schedules: Result
    private lateinit var schedulesReturn: Result

    private lateinit var idCardNames: MutableList<String>
    private lateinit var idCardList: MutableList<FeedbackType>

    private lateinit var journeyDate: String
    private lateinit var returnDate: String
    private lateinit var totalFare: String
    private lateinit var totalFareReturn: String
    private lateinit var journeyDateReturn: String
    private var isWakeupOn = false
    private var isWPSwitchOn = false

    private fun init() {
        firebaseLogEvent(
            this,
            "passenger_details",
            "passenger_details",
            "passenger details page"
        )

        if (intent.hasExtra(getString(R.string.SOURCE))) {
            source = intent.getStringExtra(getString(R.string.SOURCE))!!
        }
        if (intent.hasExtra(getString(R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(R.string.DESTINATION))!!
        }

        ModelPreferencesManager.removeString("pref journey date changed")

        getPrefData()
        schedules = getSchedule()

        tvSourceDest.text = (schedules.origin ?: source) + " - " + (schedules.destination
            ?: destination)
        tvDeptTime.text = schedules.depTime
        tvArrivalTime.text = schedules.arrTime
        tvFare.text = AppData.currencyType + " " + String.format("%.2f", totalFare.toDouble())
        tvDateTime.text = journeyDate
        tvTotalFare.text = AppData.currencyType + " " + String.format("%.2f", totalFare.toDouble())
        etEmail.setText(emailAddress)
        etMobileNumber.setText(phoneNumber)
        clickListener()

        Log.d(TAG, "sendBookingViaWhatsapp " + AppData.sendBookingViaWhatsapp)


        if (AppData.sendBookingViaWhatsapp) {
            layout_whatsapp.visible()
        } else {
            layout_whatsapp.gone()
        }

        switchWhatsapp.setOnCheckedChangeListener { _, isChecked ->
            isWPSwitchOn = isChecked
        }

        switchWakeup.setOnCheckedChangeListener { _, isChecked ->
            isWakeupOn = isChecked
        }

        chkBusinessTravel.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                layout_gst.visible()
                if (authToken.isNotEmpty()) {
                    etGst.setText(gstNumber)
                    etResistrationName.setText(registrationName)
                } else {
                    etGst.setText("")
                    etResistrationName.setText("")
                }
            } else {
                etGst.setText("")
                etResistrationName.setText("")
                layout_gst.gone()
            }
        }

        etPincode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length == 6) {
                    getPinCodeDetailAPI(s, true)
                }
            }
        })

        etGst.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length == 15) {
                    getPinCodeDetailAPI(s, false)
                }
            }
        })


        chkCopyOnward.setOnCheckedChangeListener { _, isChecked ->
            try {
                if (isChecked) {
                    if (travellersList.isNotEmpty()) {
                        for (i in 0..(travellersList.size - 1)) {
                            if (rvTravellersReturn.getChildAt(i) != null) {
                                val view = rvTravellersReturn.getChildAt(i)
                                val etFirstName =
                                    view.findViewById<TextInputEditText>(R.id.etFirstName)
                                val etLastName =
                                    view.findViewById<TextInputEditText>(R.id.etLastName)
                                val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                                val etCardNumber =
                                    view.findViewById<TextInputEditText>(R.id.etCardNumber)
                                val spinnerCardType =
                                    view.findViewById<Spinner>(R.id.spinnerCardType)
                                val radioButton_male =
                                    view.findViewById<RadioButton>(R.id.rb_male)
                                val radioButton_female =
                                    view.findViewById<RadioButton>(R.id.rb_female)

                                etFirstName.setText(travellersList[i].firstName)
                                etLastName.setText(travellersList[i].lastName)
                                etAge.setText(travellersList[i].age)
                                etCardNumber.setText(travellersList[i].idCardNumber)
                                travellersList[i].idCardType?.let {
                                    spinnerCardType.setSelection(
                                        it.toInt(), true
                                    )
                                }
                                Log.d(
                                    TAG,
                                    "travellersList====> " + travellersList[i].gender
                                )
                                if (travellersList[i].gender!!.contains(
                                        "Mr",
                                        true
                                    )
                                ) {
                                    radioButton_male.isChecked = true
                                    radioButton_female.isChecked = false
                                } else {
                                    radioButton_male.isChecked = false
                                    radioButton_female.isChecked = true
                                }

                                etFirstName.setError(
                                    null
                                )
                                etLastName.setError(
                                    null
                                )
                                etAge.setError(
                                    null
                                )
                                etCardNumber.setError(
                                    null
                                )
                            }
                        }
                    }
                } else {
                    for (i in 0..(travellersList.size - 1)) {
                        val view = rvTravellersReturn.getChildAt(i)
                        val etFirstName =
                            view.findViewById<TextInputEditText>(R.id.etFirstName)
                        val etLastName = view.findViewById<TextInputEditText>(R.id.etLastName)
                        val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                        val etCardNumber =
                            view.findViewById<TextInputEditText>(R.id.etCardNumber)
                        etFirstName.setText("")
                        etLastName.setText("")
                        etAge.setText("")
                        etCardNumber.setText("")
                    }
                    travellersAdapter.notifyDataSetChanged()
                }
            } catch (e: java.lang.Exception) {
                Log.d(TAG, "exceptionMsg " + e.message)
            }



        }


        if (!getIsGSTApplicable()) {
            layout_business.gone()
            tvTaxStatus.gone()
            layout_pincode.gone()
        } else {
            chkBusinessTravel.visibility = View.VISIBLE
        }

        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            layout_trip_return.gone()
            layout_traveller_details_return.visible()

            schedulesReturn = getScheduleReturn()
            tvSourceDestReturn.text =
                (schedulesReturn.origin ?: destination) + " - " + (schedulesReturn.destination ?: source)
            tvDeptTimeReturn.text = schedulesReturn.depTime
            tvArrivalTimeReturn.text = schedulesReturn.arrTime
            tvFareReturn.text = AppData.currencyType + " " + totalFareReturn
            tvDateTimeReturn.text = journeyDateReturn

            val totalRountTripFare = totalFare.toDouble() + totalFareReturn.toDouble()
            tvTotalFare.text =
                AppData.currencyType + " " + String.format("%.2f", totalRountTripFare)
            tv_back.text =
                (schedules.origin ?: destination) + " - " + (schedules.destination ?: source) + " (Round Trip)"

        } else {
            layout_trip_return.gone()
            layout_traveller_details_return.gone()
            tv_back.text = (schedules.origin ?: source) + " - " + (schedules.destination
                ?: destination)
        }

        if (authToken.isNotEmpty()) {
            tvExistingCustomer.visible()
            tvExistingCustomerReturn.gone()
        } else {
            tvExistingCustomer.gone()
            tvExistingCustomerReturn.gone()
        }


        //initialize spinner with list
        var feedbackType = FeedbackType()
        feedbackType.id = 0
        feedbackType.name = "Select Card"
        idCardList.add(feedbackType)
        if (AppData.idCardTypes.isNotEmpty()) {
            for (type in AppData.idCardTypes) {
                feedbackType = FeedbackType()
                feedbackType.id = type.cardId
                feedbackType.name = type.cardType
                idCardList.add(feedbackType)
            }
        }
        for (list in idCardList) {
            idCardNames.add(list.name!!)
        }


        if (gstNumber!=null&& gstNumber!!.isNotEmpty()) {
            chkBusinessTravel.isChecked = true
        } else {
            chkBusinessTravel.isChecked = false
        }
        callStateListApi()

    }

}
