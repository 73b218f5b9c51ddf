/*
 * Lets a signed-in customer view and edit their profile: title, names, birth date, e-mail,
 * emergency phone, nationality, state, city, address, phone number and profile picture. onCreate
 * reads the stored token and colors and requests the profile. success handles the replies, picking
 * its branch by matching the reply's url against the request string saved in a field just before
 * each call. The profile reply fills the form and starts a chain: it requests states for the
 * nationality, the state reply builds the state spinner and requests cities, and the city reply
 * builds the city spinner. A phone change runs through a send dialog, a phone-update request that
 * returns a key, and a verify dialog whose code is sent back with that key; a picked gallery image
 * is copied to the cache and uploaded as a multipart part.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.IdCardTypesAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.IdCardType
import com.pelvemex.mba.tsoperator.pojo.angular_meta.Nationality
import com.pelvemex.mba.tsoperator.pojo.city_list.City
import com.pelvemex.mba.tsoperator.pojo.city_list.CityListResponse
import com.pelvemex.mba.tsoperator.pojo.personal_info.IdCardTypePersonalInfo
import com.pelvemex.mba.tsoperator.pojo.personal_info.PersonalInfoResponse
import com.pelvemex.mba.tsoperator.pojo.profile_pic_update.Request.UploadRequestBody
import com.pelvemex.mba.tsoperator.pojo.profile_pic_update.Response.ProfilePicUpdateResponse
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pojo.state_list.StateListResponse
import com.pelvemex.mba.tsoperator.pojo.update_personal_info.Request.UpdatePersonalInfoRequest
import com.pelvemex.mba.tsoperator.pojo.update_personal_info.Response.UpdatePersonalInfoResponse
import com.pelvemex.mba.tsoperator.pojo.update_phone_no.Request.UpdatePhoneNoRequest
import com.pelvemex.mba.tsoperator.pojo.update_phone_no.Response.UpdatePhoneNoResponse
import com.pelvemex.mba.tsoperator.pojo.verify_otp.Request.VerifyOTPRequest
import com.pelvemex.mba.tsoperator.pojo.verify_otp.Response.VerifyOTPResponse
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getFileName
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.invisible
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.activity_edit_personal_details.*
import kotlinx.android.synthetic.main.dialog_calendar.*
import kotlinx.android.synthetic.main.dialog_send_otp.view.*
import kotlinx.android.synthetic.main.dialog_validate_otp.view.*
import kotlinx.android.synthetic.main.dialog_verify_otp.view.*

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import okhttp3.MultipartBody

/**
 * Acts as its own click listener, as the API listener for every request it starts, and as the
 * upload callback for the picture body, so clicks and replies all arrive in this one instance.
 */
class EditPersonalDetails : AppCompatActivity(), View.OnClickListener, ApiListener,
    UploadRequestBody.UploadCallback {

    private val TAG = EditPersonalDetails::class.java.simpleName

    /**
     * Title as the server sent it, trimmed, used only to decide which gender radio button starts
     * checked.
     */
    private var personalInfoTitle: String? = null
    private val titleList: MutableList<String> = ArrayList()
    /**
     * Identity cards from the profile reply; a null list from the server is replaced with an empty
     * one so idCardDropDown can hide the section.
     */
    private var idCardList: MutableList<IdCardTypePersonalInfo> = ArrayList()
    private var nationalityList: MutableList<Nationality?> = mutableListOf()
    /**
     * Replaced wholesale by each state list reply; the spinner listener reads this field at call
     * time, so it indexes the latest list rather than the one it was built with.
     */
    private var stateList: MutableList<State> = mutableListOf()
    private var cityList: MutableList<City> = mutableListOf()
    /**
     * The lateinit fields below are created on first use; each use outside the method that creates
     * it checks isInitialized first, since a reply can arrive before the matching dialog or timer
     * exists.
     */
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var sendOTPDialogBuilder: AlertDialog
    private lateinit var verifyOTPDialogBuilder: AlertDialog
    /**
     * Starts as a default instance and is replaced by the stored colors in getPref when they
     * exist; showCalendar reads its button color.
     */
    private var colorCodes: AppColorCodes? = AppColorCodes()
    /**
     * Stays empty when no login response or token is stored; all the request methods below pass it
     * as it stands.
     */
    private var authToken: String = ""
    /**
     * Country whose states and cities are listed; set from the profile's nationality id and then
     * by the nationality spinner, which compares against it to ignore a selection of the current
     * country.
     */
    private var countryCode: String = ""
    /**
     * State code sent with the city request and used as the state spinner's guard against
     * re-selecting the current state.
     */
    private var stateCode: String = ""
    /**
     * The fields ending in Url hold the string form of the last request of each kind. success
     * compares the incoming url with them, so each is assigned from call.request() before the call
     * is handed to ApiRepo; if two kinds produced the same string, the first matching branch in
     * success would take the reply.
     */
    private var personalInfoUrl: String = ""
    /**
     * Number as known to the server; set from the profile reply and replaced by newPhoneNumber
     * only after the OTP is verified.
     */
    private var phoneNumber: String = ""
    /**
     * Number typed in the send dialog; sent in both the phone update and the OTP verification, so
     * a resend reuses it.
     */
    private var newPhoneNumber: String = ""
    private var updatePhoneUrl: String = ""
    private var verifyOTPUrl: String = ""
    private var stateListUrl: String = ""
    private var cityListUrl: String = ""
    private var updatePersonalInfoUrl: String = ""
    private var profilePicUpdateUrl: String = ""
    /**
     * True from when the verify dialog is shown until its dismiss listener runs; the phone-update
     * reply checks it so a resend does not open a second verify dialog.
     */
    private var isverifyOTPDialogBuilderVisible: Boolean = false

    private var personalInfoIdCardType: IdCardType = IdCardType()
    /**
     * These three hold the profile's own nationality, state and city, used only to preselect
     * spinner entries. resetLocation nulls them once the user picks another country or state,
     * after which each dropdown normally falls back to its first item.
     */
    private var personalInfoNationality: Nationality? = Nationality()
    private var personalInfoState: State? = State()
    private var personalInfoCity: City? = City()

    /**
     * The update fields are what callUpdatePersonalInfo submits; each dropdown sets them from its
     * preselection and its spinner listener overwrites them on the user's choice.
     */
    private var updateNationalityId: String = ""
    private var updateStateCode: String = ""
    private var updateCityId: String = ""
    private var updateIdCardTypeId: Int? = null
    /**
     * Title to submit; starts from the server's title and is rewritten by the gender radio group
     * to "Mr" or "Mrs".
     */
    private var updateTitle: String? = null
    private var OTPfromApi: String? = null
    private var OTPfromUser: String? = null
    /**
     * Key returned with a successful phone update and sent back unchanged with the OTP
     * verification.
     */
    private var key: String? = null
    /**
     * E-mail from the profile reply, submitted in place of a blank e-mail field.
     */
    private var email: String = ""

    /**
     * getPref runs before callPersonalInfoApi so the request carries the stored token, and
     * clickListener registers the radio group before the profile request is started, so checking a
     * button from the reply also updates updateTitle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_personal_details)
        getPref()
        setColorTheme()
        titleList.add("Mr")
        titleList.add("Mrs")
        clickListener()
        callPersonalInfoApi()
    }

    /**
     * Colors the phone-edit and update buttons from the stored color response; with none stored
     * the layout's own colors stay.
     */
    private fun setColorTheme() {
        val response = ModelPreferencesManager.getAppColorResponse()
        if (response != null) {
            changeColorCode(
                response.iconsAndButtonsColor,
                btnEditPhoneNumber,
                11,
                response.textTitleColor
            )
            changeColorCode(
                response.iconsAndButtonsColor,
                btnUpdate,
                11,
                response.textTitleColor
            )
        }
    }

    /**
     * Reads the stored color codes and the customer's authentication token; a missing login
     * response or a null body, customer or token leaves authToken empty.
     */
    private fun getPref() {
        if (ModelPreferencesManager.getAppColorResponse() != null)
            colorCodes = ModelPreferencesManager.getAppColorResponse()

        if (ModelPreferencesManager.getLoginResponse() != null) {
            ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken?.let {
                authToken = it
            }
        }
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        tvDob.setOnClickListener(this)
        btnEditPhoneNumber.setOnClickListener(this)
        btnUpdate.setOnClickListener(this)
        // Maps the checked radio button to the title sent on update. It also fires when success
        // checks a button, so a server title of "M" that newly checks rb_male ends up submitted as
        // "Mr".
        rg_gender.setOnCheckedChangeListener { radioGroup, i ->
            if (rb_male.isChecked) {
                updateTitle = "Mr"
            } else if (rb_female.isChecked) {
                updateTitle = "Mrs"
            }
        }
        layoutProfilePic.setOnClickListener(this)
    }

    /**
     * Cards are shown in a RecyclerView with a vertical LinearLayoutManager; with no cards the
     * whole card section is hidden instead of showing an empty list.
     */
    private fun idCardDropDown() {
        if (idCardList.isEmpty()) {
            gone(layoutIdCard)
        } else {
            val adapter = IdCardTypesAdapter(this, idCardList, object : IdCardTypesAdapter.CardNumberClickListener {
                override fun onEtCardNumberClick(cardNumber: String, position: Int) {
                }
            })
            spinnerIdCardNo.layoutManager = LinearLayoutManager(this)
            spinnerIdCardNo.adapter = adapter
        }
    }


    /**
     * Builds the nationality spinner from the shared AppData list and preselects the profile's
     * nationality by its code.
     */
    private fun nationalityDropDown() {
        nationalityList = AppData.nationalityList
        val adapter = ArrayAdapter(this, R.layout.spinner_layout, nationalityList)
        spinnerNationality.adapter = adapter

        if (nationalityList.isNotEmpty()) {
            // Linear search for the profile's code. A match at index 4 selects entry 4 and submits
            // its code; no match leaves position at -1, and a match at index 0 also fails the test
            // below, so both submit the first entry's code without calling setSelection.
            var position = -1
            for (i in nationalityList.indices) {
                if (nationalityList[i]?.code == personalInfoNationality?.code) {
                    position = i
                    break
                } else {
                    position = -1
                }
            }
            if (position > 0) {
                updateNationalityId = nationalityList[position]?.code.toString()
                spinnerNationality.setSelection(position, true)
            } else {
                updateNationalityId = nationalityList[0]?.code.toString()
            }
        }
        // A real change stores the new country, drops the profile's location so the new lists
        // default to their first entries, and requests that country's states.
        spinnerNationality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // the spinner also reports its first selection: only another nationality resets the location
                if (nationalityList[position]?.code.toString() == countryCode) return
                updateNationalityId = nationalityList[position]?.code.toString()
                countryCode = nationalityList[position]?.code.toString()
                resetLocation()
                callStateListApi()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    /**
     * Fills the state spinner from stateList, preselects the profile's state when present, and
     * starts a city request for the chosen state whenever the list is not empty.
     */
    private fun stateDropDown() {

        val adapter = ArrayAdapter(this, R.layout.spinner_layout, stateList)
        spinnerState.adapter = adapter

        if (stateList.isNotEmpty()) {
            // Same search as for nationality: index 0 or no match both take the first state.
            // Either branch sets stateCode before callCityListApi, because the city request reads
            // that field.
            var position = -1
            for (i in stateList.indices) {
                if (stateList[i].code == personalInfoState?.code) {
                    position = i
                    break
                } else {
                    position = -1
                }
            }
            if (position > 0) {
                stateCode = stateList[position].code.toString()
                spinnerState.setSelection(position, true)
                updateStateCode = stateList[position].code.toString()
                callCityListApi()
            } else {
                stateCode = stateList[0].code.toString()
                updateStateCode = stateList[0].code.toString()
                callCityListApi()
            }
        }

        // Attached only once, because this method runs again for every state list reply; it reads
        // stateList and stateCode at call time, so it stays correct after the list is replaced.
        if (spinnerState.onItemSelectedListener == null) {
            spinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // When the spinner reports the entry just chosen above, its code equals
                    // stateCode and this returns, so the city list is not requested a second time.
                    if (stateList[position].code.toString() == stateCode) return
                    stateCode = stateList[position].code.toString()
                    updateStateCode = stateList[position].code.toString()
                    // Clearing the profile location means the next city list matches nothing and
                    // defaults to its first city.
                    resetLocation()
                    callCityListApi()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
        }
    }

    /**
     * Fills the city spinner and sets the city id to submit; an empty list leaves updateCityId as
     * it was, which is why success clears it itself for an empty state list.
     */
    private fun cityDropDown() {
        val adapter = ArrayAdapter(this, R.layout.spinner_layout, cityList)
        spinnerCity.adapter = adapter

        val id = cityList.indexOfFirst {
            it.id == personalInfoCity?.id
        }
        spinnerCity.setSelection(id)
        if (cityList.isNotEmpty()) {
            // After a match at index 0 or no match, the first city's id is submitted; later
            // selections replace it through the listener.
            var position = -1
            for (i in cityList.indices) {
                if (cityList[i].id == personalInfoCity?.id) {
                    position = i
                    break
                } else {
                    position = -1
                }
            }
            if (position > 0) {
                updateCityId = cityList[position].id.toString()
            } else {
                updateCityId = cityList[0].id.toString()
            }
        }
        // No guard here: every selection, including the spinner's first report, stores the chosen
        // city's id.
        spinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                updateCityId = cityList[position].id.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
    }

    /**
     * Shows a bottom-anchored date picker dialog and writes the chosen date into tvDob as
     * dd/MM/yyyy, which callUpdatePersonalInfo sends as it stands.
     */
    private fun showCalendar() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_calendar)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)

        // Dates after the current moment cannot be picked.
        dialog.datePicker.maxDate = System.currentTimeMillis()

        val window = dialog.window
        val wlp = window!!.attributes

        wlp.gravity = Gravity.BOTTOM
        // Clears the dim flag so the screen behind the dialog is not darkened.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp

        // Tints both dialog buttons with the app color; a missing or unparsable color string makes
        // parseColor throw, which is caught, and the buttons keep their layout color.
        if (colorCodes != null) {
            try {
                dialog.findViewById<TextView>(R.id.cancel_button)
                    .setTextColor(Color.parseColor((colorCodes?.iconsAndButtonsColor)))
                dialog.findViewById<TextView>(R.id.done_button)
                    .setTextColor(Color.parseColor((colorCodes?.iconsAndButtonsColor)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        dialog.findViewById<TextView>(R.id.done_button).setOnClickListener {
            // DatePicker months count from zero, hence the +1; single digits get a leading zero,
            // so day 5 of month index 2 becomes "05/03/" followed by the four-digit year.
            var monthValue = (dialog.datePicker.month + 1).toString()

            if (monthValue.length == 1)
                monthValue = "0$monthValue"

            var dayValue = dialog.datePicker.dayOfMonth.toString()

            if (dayValue.length == 1)
                dayValue = "0$dayValue"

            tvDob.setText("$dayValue/$monthValue/${dialog.datePicker.year}")

            dialog.cancel()
        }
        dialog.findViewById<TextView>(R.id.cancel_button).setOnClickListener { dialog.cancel() }
        dialog.show()
    }

    /**
     * Single dispatcher for the views registered in clickListener; any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()
            R.id.tvDob -> showCalendar()
            R.id.btnEditPhoneNumber -> sendOtpDialog()
            R.id.btnUpdate -> callUpdatePersonalInfo()
            R.id.layoutProfilePic -> getImageFromGallery()
        }
    }

    /**
     * Step one of the phone change: a fresh dialog on each press, whose send button captures the
     * typed number and requests an OTP for it. success dismisses it once the OTP is verified.
     */
    private fun sendOtpDialog() {
        sendOTPDialogBuilder = AlertDialog.Builder(this).create()
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_send_otp, null)
        sendOTPDialogBuilder.setCancelable(true)

        ModelPreferencesManager.getAppColorResponse()?.let { response ->
            changeColorCode(
                response.iconsAndButtonsColor,
                dialogLayout.btnSendOtp,
                11,
                response.iconsAndButtonsColor
            )
        }

        sendOTPDialogBuilder.setView(dialogLayout)
        dialogLayout.btnSendOtp.text = getString(R.string.send_otp)
        dialogLayout.btnSendOtp.setOnClickListener {
            newPhoneNumber = dialogLayout.etMobileNumber.text.toString()
            callUpdatePhoneInfo()
        }
        sendOTPDialogBuilder.show()
    }

    /**
     * Step two, opened by success after a phone update succeeds. Verify sends the typed code with
     * the stored key; resend clears the typed code, restarts the countdown and repeats the phone
     * update, whose reply does not reopen this dialog while it is visible.
     */
    private fun verifyOtpDialog() {
        verifyOTPDialogBuilder = AlertDialog.Builder(this).create()
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_verify_otp, null)
        verifyOTPDialogBuilder.setCancelable(true)
        ModelPreferencesManager.getAppColorResponse()?.let { response ->
            changeColorCode(
                response.iconsAndButtonsColor,
                dialogLayout.btnVerifyOtp,
                11,
                response.iconsAndButtonsColor
            )
            changeColorCode(
                response.iconsAndButtonsColor,
                dialogLayout.btnResendOtp,
                11,
                response.textTitleColor
            )
        }

        dialogLayout.btnVerifyOtp.setOnClickListener {
            OTPfromUser = dialogLayout.etOtp.text.toString()
            callVerifyOTPApi()
        }
        dialogLayout.btnResendOtp.setOnClickListener {
            OTPfromUser = null
            startTimer(dialogLayout)
            callUpdatePhoneInfo()
        }
        verifyOTPDialogBuilder.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                isverifyOTPDialogBuilderVisible = false
            }
        })
        verifyOTPDialogBuilder.setView(dialogLayout)
        verifyOTPDialogBuilder.show()
        startTimer(dialogLayout)
        // Raised after show; only the dismiss listener above lowers it again.
        isverifyOTPDialogBuilderVisible = true
    }

    private fun validateOtpDialog() {
        val builder = AlertDialog.Builder(this).create()
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_validate_otp, null)
        builder.setCancelable(true)
        dialogLayout.btn_okay.setOnClickListener { builder.dismiss() }
        builder.setView(dialogLayout)
        builder.show()
    }

    /**
     * Requests the profile; its reply fills the form in success and starts the state and city
     * chain.
     */
    private fun callPersonalInfoApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.getPersonalInfoApi(authToken)
        personalInfoUrl = call.request().toString()
        ApiRepo.callRetrofit(call, this, personalInfoUrl, this, progress_bar, this)
    }

    /**
     * Builds the update from the form fields plus the values chosen through the spinners and radio
     * group, then submits it; success closes the screen on a 200 reply.
     */
    private fun callUpdatePersonalInfo() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val updatePersonalInformationRequest = UpdatePersonalInfoRequest()
        updatePersonalInformationRequest.apply {
            this.authToken = this@EditPersonalDetails.authToken
            title = updateTitle
            name = etName.text.toString()
            lastName = etLastName.text.toString()
            dob = tvDob.text.toString()
            emergencyPhone = etEmergencyPhone.text.toString()
            // A blank field keeps the e-mail received from the server
            if (etEmail.text!!.isBlank()) {
                email = this@EditPersonalDetails.email
            } else {
                email = etEmail.text.toString()
            }
            nationalityId = updateNationalityId
            stateCode = updateStateCode
            cityId = updateCityId
            address = etAddress.text.toString()
        }
        val call = apiInterface.updatePersonalInfoApi(authToken, updatePersonalInformationRequest)
        updatePersonalInfoUrl = call.request().toString()
        ApiRepo.callRetrofit(call, this, updatePersonalInfoUrl, this, progress_bar, this)
    }

    /**
     * Used for the first send and every resend; it sends newPhoneNumber, so a resend targets the
     * number typed in the send dialog.
     */
    private fun callUpdatePhoneInfo() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val updatePhoneNoRequest = UpdatePhoneNoRequest()
        updatePhoneNoRequest.apply {
            authToken = this@EditPersonalDetails.authToken
            phoneNo = newPhoneNumber
        }
        val call = apiInterface.updatePhoneNoApi(authToken, updatePhoneNoRequest)
        updatePhoneUrl = call.request().toString()
        ApiRepo.callRetrofit(call, this, updatePhoneUrl, this, progress_bar, this)
    }

    /**
     * Sends the code the user typed together with the key from the phone-update reply.
     */
    private fun callVerifyOTPApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val verifyOTPRequest = VerifyOTPRequest()
        verifyOTPRequest.apply {
            authToken = this@EditPersonalDetails.authToken
            phoneNo = newPhoneNumber
            otp = OTPfromUser
            key = this@EditPersonalDetails.key
        }
        val call = apiInterface.verifyOTPApi(authToken, verifyOTPRequest)
        verifyOTPUrl = call.request().toString()
        ApiRepo.callRetrofit(call, this, verifyOTPUrl, this, progress_bar, this)
    }

    /**
     * Lists states for countryCode; the reply rebuilds the state spinner.
     */
    private fun callStateListApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.getStateListApi(authToken, countryCode)
        stateListUrl = call.request().toString()
        ApiRepo.callRetrofit(call, this, stateListUrl, this, progress_bar, this)
    }

    /**
     * Lists cities for stateCode within countryCode, so both fields must be set before calling.
     */
    private fun callCityListApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.getCityListApi(authToken, stateCode, countryCode)
        cityListUrl = call.request().toString()
        ApiRepo.callRetrofit(call, this, cityListUrl, this, progress_bar, this)
    }

    /**
     * Each branch casts the reply to its expected type and acts only on code 200, toasting the
     * server message otherwise; an exception inside a branch shows the generic server error toast.
     * The outer try does the same for the picture branch, which has no inner try.
     */
    override fun success(url: String, response: Any) {
        try {
            when {
                url == personalInfoUrl -> {
                    try {
                        val personalInfoResponse = response as PersonalInfoResponse
                        when (personalInfoResponse.code) {
                            200 -> {
                                // toString turns a null title into text that matches none of the
                                // cases below, leaving both radio buttons unchecked.
                                personalInfoTitle = personalInfoResponse.title.toString().trim()
                                updateTitle = personalInfoResponse.title.toString().trim()
                                when {
                                    // Accepts "Mr" or "M" as male and "Mrs" or "F" as female,
                                    // ignoring case.
                                    personalInfoTitle.equals(
                                        "Mr",
                                        true
                                    ) ||
                                            personalInfoTitle.equals(
                                                "M",
                                                true
                                            ) -> {
                                        rb_male.isChecked = true
                                    }
                                    personalInfoTitle.equals(
                                        "Mrs",
                                        true
                                    ) ||
                                            personalInfoTitle.equals(
                                                "F",
                                                true
                                            ) -> {
                                        rb_female.isChecked = true
                                    }
                                }

                                etName.setText(personalInfoResponse.name ?: "")
                                etLastName.setText(personalInfoResponse.lastName ?: "")
                                tvDob.setText(personalInfoResponse.dob ?: "")
                                etPhoneNumber.setText(personalInfoResponse.mobileNumber ?: "")
                                phoneNumber = personalInfoResponse.mobileNumber.toString()
                                etEmergencyPhone.setText(personalInfoResponse.emergencyPhone ?: "")
                                // A temporary placeholder e-mail stays editable, a real one is locked
                                if (personalInfoResponse.email!!.contains("@temp-user.example")) {
                                    etEmail.setText("")
                                    etEmail.isFocusable = true
                                    etEmail.isFocusableInTouchMode = true
                                    etEmail.isCursorVisible = true
                                } else {
                                    etEmail.isFocusable = false
                                    etEmail.isFocusableInTouchMode = false
                                    etEmail.isCursorVisible = false
                                    etEmail.setText(personalInfoResponse.email.toString())
                                }
                                // Kept as the fallback for a blank e-mail field. A null e-mail
                                // already throws at the contains check above, which lands in the
                                // catch below and leaves the id cards, location, address and
                                // picture unfilled.
                                email = personalInfoResponse.email!!

                                // The old list is cleared before the reference is replaced, so an
                                // adapter still holding it sees an empty list.
                                idCardList.clear()
                                idCardList = personalInfoResponse.idCardDetails ?: ArrayList()
                                idCardDropDown()

                                // Only the code matters for preselection: it is the profile's
                                // nationality id, matched against the codes in
                                // AppData.nationalityList.
                                personalInfoNationality = Nationality()
                                personalInfoNationality!!.code =
                                    personalInfoResponse.nationalityId.toString()
                                personalInfoNationality!!.country =
                                    personalInfoResponse.nationality.toString()
                                nationalityDropDown()

                                // State and city lists are seeded with the profile's own entries;
                                // the state list reply started below replaces stateList and
                                // rebuilds the spinners.
                                personalInfoState = State()
                                stateList.clear()
                                personalInfoState!!.code = personalInfoResponse.stateCode.toString()
                                personalInfoState!!.name = personalInfoResponse.state.toString()
                                stateList.add(personalInfoState!!)
                                personalInfoCity = City()
                                cityList.clear()
                                personalInfoCity!!.id = personalInfoResponse.cityId.toString()
                                personalInfoCity!!.name = personalInfoResponse.city.toString()
                                cityList.add(personalInfoCity!!)

                                etAddress.setText(personalInfoResponse.address ?: "")

                                // Set after nationalityDropDown and before callStateListApi, which
                                // sends it as the country.
                                countryCode = personalInfoResponse.nationalityId.toString()
                                val requestOptions = RequestOptions()
                                    .error(R.drawable.ic_profile)
                                    .placeholder(R.drawable.ic_profile)

                                Glide.with(this)
                                    .load(personalInfoResponse.profilePic.toString())
                                    .apply(requestOptions)
                                    .circleCrop()
                                    .into(ivProfilePic)
                                callStateListApi()

                                // Copies the fresh name and phone into the stored login response
                                // so it matches the server.
                                if (ModelPreferencesManager.getLoginResponse() != null) {
                                    val loginResponse = ModelPreferencesManager.getLoginResponse()
                                    loginResponse?.body?.customer?.firstName =
                                        personalInfoResponse.name
                                    loginResponse?.body?.customer?.lastName =
                                        personalInfoResponse.lastName
                                    loginResponse?.body?.customer?.mobileNumber =
                                        personalInfoResponse.mobileNumber
                                    loginResponse?.let {
                                        ModelPreferencesManager
                                            .putLoginResponse(it)
                                    }
                                }
                            }
                            else -> toast(this, personalInfoResponse.message.toString())
                        }
                    } catch (e: Exception) {
                        toast(this, getString(R.string.server_error))
                    }
                }
                // An empty state list empties the state and city spinners and clears the state
                // and city to submit.
                url == stateListUrl -> {
                    try {
                        val stateListResponse = response as StateListResponse
                        when (stateListResponse.code) {
                            200 -> {
                                // The old list is emptied before the field points at the reply's
                                // list.
                                if (stateList.size > 0)
                                    stateList.clear()

                                // A null states list fails this cast and lands in the catch below
                                // with the server error toast.
                                stateList = stateListResponse.states as MutableList<State>
                                stateDropDown()
                                if (stateList.isEmpty()) {
                                    cityList.clear()
                                    cityDropDown()
                                    updateStateCode = ""
                                    updateCityId = ""
                                }
                            }
                            else -> toast(this, stateListResponse.message.toString())
                        }
                    } catch (e: Exception) {
                        toast(this, getString(R.string.server_error))
                    }
                }
                url == cityListUrl -> {
                    try {
                        val cityListResponse = response as CityListResponse
                        when (cityListResponse.code) {
                            200 -> {
                                cityList.clear()
                                // As with states, a null city list fails the cast and shows the
                                // server error toast.
                                cityList = cityListResponse.city as MutableList<City>
                                cityDropDown()
                            }
                            else -> toast(this, cityListResponse.message.toString())
                        }
                    } catch (e: Exception) {
                        toast(this, getString(R.string.server_error))
                    }
                }
                url == updatePersonalInfoUrl -> {
                    try {
                        val updatePersonalInfoResponse = response as UpdatePersonalInfoResponse
                        when (updatePersonalInfoResponse.code) {
                            200 -> {
                                toast(this, updatePersonalInfoResponse.message.toString())
                                // Saves the edited names into the stored login response before
                                // finish closes the screen.
                                if (ModelPreferencesManager.getLoginResponse() != null) {
                                    val loginResponse = ModelPreferencesManager.getLoginResponse()
                                    loginResponse?.body?.customer?.firstName =
                                        etName.text.toString()
                                    loginResponse?.body?.customer?.lastName =
                                        etLastName.text.toString()
                                    loginResponse?.let { ModelPreferencesManager.putLoginResponse(it) }
                                }
                                finish()
                            }
                            else -> toast(this, updatePersonalInfoResponse.message.toString())
                        }
                    } catch (e: Exception) {
                        toast(this, getString(R.string.server_error))
                    }
                }
                url == updatePhoneUrl -> {
                    try {
                        val updatePhoneNoResponse = response as UpdatePhoneNoResponse
                        when (updatePhoneNoResponse.code) {
                            200 -> {
                                // The key is what callVerifyOTPApi sends back; the OTP itself is
                                // only stored here.
                                OTPfromApi = updatePhoneNoResponse.otp
                                key = updatePhoneNoResponse.key
                                toast(this, getString(R.string.enterOTPMessage))
                                // Opens the verify dialog on the first send, or again after it was
                                // dismissed; during a resend it is still visible and only the
                                // toast appears.
                                if (!::verifyOTPDialogBuilder.isInitialized || !isverifyOTPDialogBuilderVisible)
                                    verifyOtpDialog()
                            }
                            else -> toast(this, updatePhoneNoResponse.message.toString())
                        }
                    } catch (e: Exception) {
                        toast(this, getString(R.string.server_error))
                    }
                }
                url == verifyOTPUrl -> {
                    try {
                        val verifyOTPResponse = response as VerifyOTPResponse
                        when (verifyOTPResponse.code) {
                            200 -> {
                                // The shown and stored phone number change only when the verify
                                // dialog exists, which is the case for every verification, since
                                // only its button calls callVerifyOTPApi.
                                if (::verifyOTPDialogBuilder.isInitialized) {
                                    verifyOTPDialogBuilder.dismiss()
                                    etPhoneNumber.setText(newPhoneNumber)
                                    phoneNumber = newPhoneNumber
                                    if (ModelPreferencesManager.getLoginResponse() != null) {
                                        val loginResponse =
                                            ModelPreferencesManager.getLoginResponse()
                                        loginResponse?.body?.customer?.mobileNumber =
                                            etPhoneNumber.text.toString()
                                        loginResponse?.let { ModelPreferencesManager.putLoginResponse(it) }
                                    }
                                }
                                if (::sendOTPDialogBuilder.isInitialized)
                                    sendOTPDialogBuilder.dismiss()
                                toast(this, verifyOTPResponse.message.toString())
                            }
                            else -> toast(this, verifyOTPResponse.message.toString())
                        }
                    } catch (e: Exception) {
                        toast(this, getString(R.string.server_error))
                    }
                }
                // No inner try here; a failed cast is caught by the outer try with the same toast.
                url == profilePicUpdateUrl -> {
                    val profilePicUpdateResponse = response as ProfilePicUpdateResponse
                    when (profilePicUpdateResponse.code) {
                        200 -> {
                            toast(this, profilePicUpdateResponse.message.toString())
                        }
                        else -> toast(this, profilePicUpdateResponse.message.toString())
                    }
                }
            }
        } catch (e: Exception) {
            toast(this, getString(R.string.server_error))
        }
    }

    override fun error(error: String) {

    }

    override fun failure(message: String, url: String) {

    }

    /**
     * After this the dropdown searches match only entries whose code or id is null, so normally
     * the first entry of each new list is chosen.
     */
    private fun resetLocation() {
        personalInfoNationality = null
        personalInfoState = null
        personalInfoCity = null
    }

    /**
     * Hides resend and shows a seconds countdown for 30 seconds, ticking once a second; when it
     * ends, the countdown disappears and resend appears. A running timer is cancelled first, so a
     * resend does not leave two timers writing into the same dialog.
     */
    private fun startTimer(dialogLayout: View) {
        dialogLayout.otpTextLayout.weightSum = 1.0F
        visible(dialogLayout.otpTimer)
        invisible(dialogLayout.btnResendOtp)
        if (::countDownTimer.isInitialized)
            countDownTimer.cancel()
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, from the milliseconds the timer reports: 29500 ms shows
                // "29".
                dialogLayout.otpTimer.text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                gone(dialogLayout.otpTimer)
                visible(dialogLayout.btnResendOtp)
            }
        }.start()
    }

    private var selectedImage: Uri? = null

    /**
     * Opens the gallery picker; the chosen image arrives in onActivityResult.
     */
    private fun getImageFromGallery() {
        val pickPhoto = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(pickPhoto, 3)
    }

    /**
     * getImageFromGallery is the only place here that starts an activity for a result, so an OK
     * result carrying data is taken as the picked image and uploaded at once. The image is shown
     * first with setImageURI and then replaced by Glide's circle-cropped load.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            selectedImage = data.data
            ivProfilePic.setImageURI(selectedImage)
            val requestOptions = RequestOptions()
                .error(R.drawable.ic_profile)
                .placeholder(R.drawable.ic_profile)

            Glide.with(this)
                .load(selectedImage)
                .apply(requestOptions)
                .circleCrop()
                .into(ivProfilePic)
            callProfilePicUpdateApi()
        }
    }

    /**
     * Copies the picked content into a cache file, because the upload body is built from a File,
     * and sends it as the multipart field "profile_img" with this activity as the progress
     * callback.
     */
    private fun callProfilePicUpdateApi() {
        if (selectedImage == null) {
            toast(this, "File Not Selected")
        } else {
            val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
            // use closes the descriptor once the copy and the call setup are done; when
            // openFileDescriptor returns null, no upload is started.
            val parcelFileDescriptor = contentResolver.openFileDescriptor(selectedImage!!, "r", null)
            parcelFileDescriptor?.use { fileDescriptor ->
                // Copy the picked image into the cache so it can be sent as a file part
                val file = File(cacheDir, File(contentResolver.getFileName(selectedImage!!)).name)
                // File(...).name above keeps only the last path part of the resolved name, so the
                // copy lands directly in cacheDir and overwrites an earlier copy with the same
                // name.
                FileInputStream(fileDescriptor.fileDescriptor).use { inputStream ->
                    FileOutputStream(file).use { outputStream -> inputStream.copyTo(outputStream) }
                }
                val body = UploadRequestBody(file, "image", this)
                val multiPartBody =
                    MultipartBody.Part.createFormData("profile_img", file.name, body)
                val call = apiInterface.profilePicUpdateApi(authToken, multiPartBody)
                profilePicUpdateUrl = call.request().toString()
                ApiRepo.callRetrofit(
                    call,
                    this,
                    profilePicUpdateUrl,
                    this,
                    progress_bar,
                    this
                )
            }
        }
    }

    override fun onProgressUpdate(percentage: Int) {

    }

}
