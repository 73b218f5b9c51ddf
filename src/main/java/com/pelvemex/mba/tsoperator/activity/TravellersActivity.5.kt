package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.getIsGSTApplicable
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_travellers.*
import java.io.Serializable

class TravellersActivity : AppCompatActivity(), OnItemClickListener,
    View.OnClickListener, DialogMultiButtonListener, ApiListener,
    AlertOTPDialogListener {
    private val TAG = TravellersActivity::class.java.simpleName

    private var authToken = ""
    private var emailAddress = ""
    private var phoneNumber = ""
    private var firstName = ""
    private val emergencyName = ""
    private var returnDate = ""
    private var source = ""
    private var destination = ""
    private var isWakeupOn = false
    private var isWPSwitchOn = false

    private lateinit var travellersList: MutableList<Travellers>
    private lateinit var travellersListReturn: MutableList<Travellers>

    // Validates the contact, GST and passenger inputs, then opens the payment screen with the collected seats.
    private fun savePassengerData() {
        val isId = AppData.passengerDetailsConfig?.idNo ?: getString(R.string.empty)
        val idtype = AppData.passengerDetailsConfig?.idType ?: getString(R.string.empty)
        val name = AppData.passengerDetailsConfig?.name ?: getString(R.string.empty)
        val age = AppData.passengerDetailsConfig?.age ?: getString(R.string.empty)
        val gstConfig = ModelPreferencesManager.getGSTValidation()
        if (etEmail.text!!.isEmpty() || !etEmail.text!!.toString().isEmailValid()) {
            toast(this, "Please enter a valid email id")
        } else if (etMobileNumber.text!!.isEmpty() || etMobileNumber.text!!.toString().length < AppData.phoneNumCount) {
            toast(this, "Please enter " + AppData.phoneNumCount + " digit mobile number")
        }else if (layout_gst.isVisible && etGst.text!!.isEmpty()){
            toast(this, "Please enter GST number")
        }else if (layout_gst.isVisible && etGst.text!!.toString().length < 15){
            toast(this, "Please enter valid GST ID")
        }else if (layout_gst.isVisible && etResistrationName.text!!.isEmpty()){
            toast(this, "Please enter Registration Name")
        }
        else  if(getIsGSTApplicable() && gstConfig?.pinCode == "mandatory" && etPincode.text!!.toString().length < 6) {
            toast(this, "Please enter valid pincode")
        }else  if(getIsGSTApplicable() && gstConfig?.state == "mandatory" && (etStateList.text!!.isBlank())) {
            toast(this, "Please enter valid state name")
        }else  if(getIsGSTApplicable() && gstConfig?.city == "mandatory" && (etCity.text!!.isBlank())) {
            toast(this, "Please enter valid city name")
        } else {
            phoneNumber = etMobileNumber.text.toString()
            ModelPreferencesManager.setPhoneNumber(phoneNumber)
            emailAddress = etEmail.text.toString()
            var isValid = true
            val seatList = ArrayList<Seats>()
            val seatListReturn = ArrayList<Seats>()
            val contacts = Contacts()
            val seatDetails = SeatDetails()

            for (i in 0..travellersList.size - 1) {
                val view = rvTravellers.getChildAt(i)

                val etFirstName = view.findViewById<TextInputEditText>(R.id.etFirstName)
                val etLastName = view.findViewById<TextInputEditText>(R.id.etLastName)
                val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                val etIdCardNumber = view.findViewById<TextInputEditText>(R.id.etCardNumber)
                val spinnerCardType = view.findViewById<Spinner>(R.id.spinnerCardType)
                val tvIssueDate = view.findViewById<TextView>(R.id.tvIssueDate)
                val tvExpiryDate = view.findViewById<TextView>(R.id.tvExpiryDate)
                val etPlaceOfissue = view.findViewById<TextInputEditText>(R.id.etPlace)

                when{
                    name.isNotEmpty() && name == "Mandatory" && etFirstName.text!!.isEmpty() -> {
                        etFirstName.error = "Please enter name"
                        isValid = false
                    }
                    !view.findViewById<RadioButton>(R.id.rb_male).isChecked && !view.findViewById<RadioButton>(R.id.rb_female).isChecked ->{
                        view.findViewById<TextView>(R.id.text_gender).error = "Please select gender"
                        isValid = false
                    }

                    age.isNotEmpty() && age == "Mandatory" && etAge.text!!.isEmpty() ->{
                        etAge.error = "Please enter age"
                        isValid = false
                    }
                    idtype.isNotEmpty() && idtype == "Mandatory" && spinnerCardType.selectedItem != null && spinnerCardType.selectedItem.toString().equals("Select Card", true) ->{
                        toast(this, "Please select card type")
                        isValid = false
                    }

                    isId.isNotEmpty() && isId == "Mandatory" && etIdCardNumber.text!!.isEmpty() ->{
                        etIdCardNumber.error = "Please enter card number"
                        isValid = false
                    }

                    else -> {
                        val bean = Seats()
                        bean.primary = true
                        bean.seatNumber = travellersList[i].seatNumber
                        bean.sex = travellersList[i].gender
                        bean.name = (travellersList[i].firstName ?: "") + " " + (travellersList[i].lastName ?: "")
                        bean.age = travellersList[i].age ?: ""
                        bean.additionalFare = 0.0
                        bean.discountAmount = 0.0
                        bean.idCardType = (travellersList[i].idCardType ?: "1").toString()
                        bean.idCardNumber = travellersList[i].idCardNumber ?: ""
                        bean.nationality = ""
                        bean.fare = 0.0
                        bean.passportIssueDate = travellersList[i].passportIssueDate ?: ""
                        bean.passportExpiryDate = travellersList[i].passportExpiryDate ?: ""
                        bean.placeOfIssue = travellersList[i].placeOfIssue ?: ""


                        bean.isRoundTripSeat = false
                        seatList.add(bean)
                        Log.d(TAG, "seatList " + seatList.size)
                    }
                }
            }
            if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                for (i in 0..travellersListReturn.size - 1) {
                    val view = rvTravellersReturn.getChildAt(i);

                    val etFirstName = view.findViewById<TextInputEditText>(R.id.etFirstName)
                    val etLastName = view.findViewById<TextInputEditText>(R.id.etLastName)
                    val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                    val etIdCardNumber = view.findViewById<TextInputEditText>(R.id.etCardNumber)
                    val spinnerCardType = view.findViewById<Spinner>(R.id.spinnerCardType)

                    when{
                        name.isNotEmpty() && name == "Mandatory" && etFirstName.text!!.isEmpty() -> {
                            etFirstName.error = "Please enter name"
                            isValid = false
                        }

                        age.isNotEmpty() && age == "Mandatory" && etAge.text!!.isEmpty() ->{
                            etAge.error = "Please enter age"
                            isValid = false
                        }
                        idtype.isNotEmpty() && idtype == "Mandatory" && spinnerCardType.selectedItem != null && spinnerCardType.selectedItem.toString().equals("Select Card", true) ->{
                            toast(this, "Please select card type")
                            isValid = false
                        }

                        isId.isNotEmpty() && isId == "Mandatory" && etIdCardNumber.text!!.isEmpty() ->{
                            etIdCardNumber.error = "Please enter card number"
                            isValid = false
                        }

                        else -> {
                            val bean = Seats()
                            bean.primary = true
                            bean.seatNumber = travellersListReturn[i].seatNumber
                            bean.sex = travellersListReturn[i].gender
                            bean.name = (travellersListReturn[i].firstName ?: "") + " " + (travellersListReturn[i].lastName ?: "")
                            bean.age = travellersListReturn[i].age ?: ""
                            bean.additionalFare = 0.0
                            bean.discountAmount = 0.0
                            bean.idCardType = (travellersListReturn[i].idCardType ?: "1").toString()
                            bean.idCardNumber = travellersListReturn[i].idCardNumber ?: ""
                            bean.nationality = ""
                            bean.fare = 0.0
                            bean.passportIssueDate = travellersList[i].passportIssueDate ?: ""
                            bean.passportExpiryDate = travellersList[i].passportExpiryDate ?: ""
                            bean.placeOfIssue = travellersList[i].placeOfIssue ?: ""


                            bean.isRoundTripSeat = false
                            seatListReturn.add(bean)
                        }
                    }
                }
            }
            if (isValid) {
                if (authToken.isNotEmpty()) {
                    if (layout_gst.isVisible) {
                        ModelPreferencesManager.putString(
                                "pref gst number",
                                etGst.text.toString()
                        )
                        ModelPreferencesManager.putString(
                                "pref registration name",
                                etResistrationName.text.toString()
                        )
                    }
                }

                contacts.emergencyName = emergencyName
                contacts.mobileNumber = phoneNumber
                contacts.email = emailAddress
                seatDetails.seats = seatList
                seatDetails.seatsReturn = seatListReturn
                seatDetails.contacts = contacts
                intent = Intent(this@TravellersActivity, PaymentDetailsActivity::class.java)
                intent.putExtra(getString(R.string.SEAT_DETAILS), seatDetails as Serializable)
                intent.putExtra(getString(R.string.SOURCE), source)
                intent.putExtra(getString(R.string.DESTINATION), destination)
                intent.putExtra(getString(R.string.IS_WAKEUP_ON), isWakeupOn)
                if (etGst.text!!.isNotEmpty()) {
                    intent.putExtra("gst_id", etGst.text.toString())
                }

                intent.putExtra("gst_name", etResistrationName.text.toString())

                intent.putExtra(getString(R.string.IS_WHATSAPP_ENABLED), isWPSwitchOn)
                val pincodeInfo = PinCodeDetailsResponse()
                pincodeInfo.pinCode = etPincode.text.toString()
                pincodeInfo.city = etCity.text.toString()
                pincodeInfo.state = etStateList.text.toString()
                val gson = Gson()
                val data = gson.toJson(pincodeInfo)
                if(getIsGSTApplicable()) {
                    intent.putExtra("pin_code_info", data)
                }
                startActivity(intent)
            }
        }

    }

}
