package com.pelvemex.mba.tsoperator.activity

import android.util.Log
import android.view.View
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
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_travellers.*

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    DialogMultiButtonListener, ApiListener, AlertOTPDialogListener {

    private val TAG: String = TravellersActivity::class.java.simpleName

    private var returnDate : String = ""

    private var emailAddress: String? = ""
    private var phoneNumber: String? = ""
    private var firstName: String? = ""

    private lateinit var travellersList: List<Travellers>
    private lateinit var travellersListReturn: List<Travellers>

    private fun savePassengerDataAutoSignup(loginType: String) {
        var validName = true
        // Read 'mandatory' flags from passenger configuration
        val passengerName = AppData.passengerDetailsConfig?.name ?: getString(R.string.empty)
        val passengerAge = AppData.passengerDetailsConfig?.age ?: getString(R.string.empty)
        val passengerIdNo = AppData.passengerDetailsConfig?.idNo ?: getString(R.string.empty)
        val passengerIdType = AppData.passengerDetailsConfig?.idType ?: getString(R.string.empty)
        if (etEmail.text!!.isNotEmpty() && isEmailValid(etEmail.text!!.toString())) {
            if (etMobileNumber.text!!.isNotEmpty() && etMobileNumber.text!!.toString().length >= AppData.phoneNumCount) {
                if (layout_gst.isVisible && etGst.text!!.isEmpty()) {
                    toast(this@TravellersActivity, "Please enter GST number")
                } else if (layout_gst.isVisible && etGst.text!!.length<15) {
                    toast(this@TravellersActivity, "Please enter valid GST ID")
                } else if (layout_gst.isVisible && etResistrationName.text!!.isEmpty()){
                    toast(this@TravellersActivity, "Please enter Registration Name")
                } else {
                    phoneNumber = etMobileNumber.text.toString()
                    emailAddress = etEmail.text.toString()

                    val seatList: ArrayList<Seats> = ArrayList()
                    val seatListReturn: ArrayList<Seats> = ArrayList()
                    val contacts = Contacts()
                    val seatDetails = SeatDetails()

                    for (i in 0 until travellersList.size) {
                        val view = rvTravellers.getChildAt(i)
                        val etFirstName = view.findViewById<TextInputEditText>(R.id.etFirstName)
                        val etLastName = view.findViewById<TextInputEditText>(R.id.etLastName)
                        val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                        val etCardNumber = view.findViewById<TextInputEditText>(R.id.etCardNumber)
                        val spinnerCardType = view.findViewById<Spinner>(R.id.spinnerCardType)
                        val tvIssueDate = view.findViewById<TextView>(R.id.tvIssueDate)
                        val tvExpiryDate = view.findViewById<TextView>(R.id.tvExpiryDate)
                        val etPlace = view.findViewById<TextInputEditText>(R.id.etPlace)

                        //  Check if name is mandatory and is empty or age is mandatory and is empty
                        if ((passengerName.isNotEmpty() && passengerName == "Mandatory") && etFirstName.text!!.isEmpty()) {
                            etFirstName.error = "Please enter name"
                            validName = false
                        } else if ((passengerAge.isNotEmpty() && passengerAge == "Mandatory") && etAge.text!!.isEmpty()) {
                            etAge.error = "Please enter age"
                            validName = false
                        } else if ((passengerIdType.isNotEmpty() && passengerIdType == "Mandatory") && spinnerCardType.selectedItem != null && spinnerCardType.selectedItem.toString().equals("Select Card",true)) {
                            toast(this, "Please select card type")
                            validName = false
                        } else if ((passengerIdNo.isNotEmpty() && passengerIdNo == "Mandatory") && etCardNumber.text!!.isEmpty()) {
                            etCardNumber.error = "Please enter card number"
                            validName = false
                        } else {
                            val seatDetailsPrimary = Seats()
                            seatDetailsPrimary.primary = true
                            seatDetailsPrimary.seatNumber = travellersList[i].seatNumber
                            seatDetailsPrimary.sex = travellersList[i].gender
                            seatDetailsPrimary.name = "${travellersList[i].firstName ?: ""} ${travellersList[i].lastName ?: ""}"
                            seatDetailsPrimary.age = travellersList[i].age ?: ""
                            seatDetailsPrimary.additionalFare = 0.0
                            seatDetailsPrimary.discountAmount = 0.0
                            seatDetailsPrimary.roundTripSeat = false
                            seatDetailsPrimary.idCardType = (travellersList[i].idCardType ?: "1").toString()
                            seatDetailsPrimary.idCardNumber = travellersList[i].idCardNumber ?: ""
                            seatDetailsPrimary.nationality = ""
                            seatDetailsPrimary.fare = 0.0
                            seatDetailsPrimary.passportIssueDate = travellersList[i].passportIssueDate?:""
                            seatDetailsPrimary.passportExpiryDate = travellersList[i].passportExpiryDate ?: ""
                            seatDetailsPrimary.placeOfIssue = travellersList[i].placeOfIssue ?: ""
                            seatList.add(seatDetailsPrimary)
                            Log.d(TAG, "seatList ${seatList.size}")
                        }

                    }

                    if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                        for (i in 0 until travellersListReturn.size) {
                            val view = rvTravellersReturn.getChildAt(i)
                            val etFirstName = view.findViewById<TextInputEditText>(R.id.etFirstName)
                            val etLastName = view.findViewById<TextInputEditText>(R.id.etLastName)
                            val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                            val etCardNumber = view.findViewById<TextInputEditText>(R.id.etCardNumber)
                            val spinnerCardType = view.findViewById<Spinner>(R.id.spinnerCardType)

                            //validational for Return Seat Details
                            if ((passengerName.isNotEmpty() && passengerName == "Mandatory") && etFirstName.text!!.isEmpty()) {
                                etFirstName.error = "Please enter name"
                                validName = false
                            } else if ((passengerAge.isNotEmpty() && passengerAge == "Mandatory") && etAge.text!!.isEmpty()) {
                                etAge.error = "Please enter age"
                                validName = false
                            } else if ((passengerIdType.isNotEmpty() && passengerIdType == "Mandatory") && spinnerCardType.selectedItem != null && spinnerCardType.selectedItem.toString().equals("Select Card",true)) {
                                toast(this, "Please select card type")
                                validName = false
                            } else if ((passengerIdNo.isNotEmpty() && passengerIdNo == "Mandatory") && etCardNumber.text!!.isEmpty()) {
                                etCardNumber.error = "Please enter card number"
                                validName = false
                            } else {
                                val seatDetailsPrimary = Seats()
                                seatDetailsPrimary.primary = true
                                seatDetailsPrimary.seatNumber = travellersListReturn[i].seatNumber
                                seatDetailsPrimary.sex = travellersListReturn[i].gender
                                seatDetailsPrimary.name = "${travellersListReturn[i].firstName ?: ""} ${travellersListReturn[i].lastName ?: ""}"
                                seatDetailsPrimary.age = travellersListReturn[i].age ?: ""
                                seatDetailsPrimary.additionalFare = 0.0
                                seatDetailsPrimary.discountAmount = 0.0
                                seatDetailsPrimary.roundTripSeat = false
                                seatDetailsPrimary.idCardType = (travellersListReturn[i].idCardType ?: "1").toString()
                                seatDetailsPrimary.idCardNumber = travellersListReturn[i].idCardNumber ?: ""
                                seatDetailsPrimary.nationality = ""
                                seatDetailsPrimary.fare = 0.0
                                seatDetailsPrimary.passportIssueDate = travellersList[i].passportIssueDate ?: ""
                                seatDetailsPrimary.passportExpiryDate = travellersList[i].passportExpiryDate ?: ""
                                seatDetailsPrimary.placeOfIssue = travellersList[i].placeOfIssue ?: ""
                                seatListReturn.add(seatDetailsPrimary)
                            }

                        }
                    }

                    if (validName) {
                        if (loginType == "Auto") {
                            val headerTitle = getString(R.string.createLogin)
                            val description =
                                "${getString(R.string.autoSignupMessage1)} ${getString(R.string.app_name)} ${
                                    getString(
                                        R.string.autoSignupMessage2
                                    )
                                }"

                            DialogUtils.autoSignupDialog(
                                this,
                                R.drawable.ic_right,
                                true,
                                headerTitle,
                                description,
                                firstName,
                                phoneNumber,
                                emailAddress,
                                getString(R.string.skip),
                                getString(R.string.login),
                                getString(R.string.signUpAndProceed),
                                this
                            )
                        } else if (loginType == "Forced") {
                            val headerTitle = getString(R.string.login_signup)
                            val description =
                                getString(R.string.please_login) + " \n \n " + getString(R.string.no_login)

                            DialogUtils.autoSignupDialog(
                                this,
                                R.drawable.ic_alert,
                                false,
                                headerTitle,
                                description,
                                firstName,
                                phoneNumber,
                                emailAddress,
                                getString(R.string.skip),
                                getString(R.string.login),
                                getString(R.string.signUpAndProceed),
                                this
                            )
                        }
                    }
                }
            } else {
                toast(this@TravellersActivity, "Please enter ${AppData.phoneNumCount} digit mobile number")
            }
        } else {
            toast(this@TravellersActivity, "Please enter a valid email id")
        }
    }


}
