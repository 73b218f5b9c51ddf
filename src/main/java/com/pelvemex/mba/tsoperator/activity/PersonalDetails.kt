/*
 * An activity that shows the signed-in customer's personal details as the server returns them.
 * onCreate reads the cached color scheme and auth token from ModelPreferencesManager and attaches
 * click handlers. Each onResume sends the personal info request through ApiRepo, with this
 * activity as the ApiListener. success recognises that reply by matching its url against
 * personalInfoUrl, then fills the text fields and rebuilds every spinner with a single entry taken
 * from the response. The token must be loaded before the request goes out, which holds because
 * onCreate always runs before onResume.
 */
package com.pelvemex.mba.tsoperator.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.Nationality
import com.pelvemex.mba.tsoperator.pojo.city_list.City
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.personal_info.IdCardTypePersonalInfo
import com.pelvemex.mba.tsoperator.pojo.personal_info.PersonalInfoResponse
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_personal_details.*

import retrofit2.Call
import retrofit2.Retrofit

class PersonalDetails : AppCompatActivity(), View.OnClickListener, ApiListener {

    private val TAG: String = PersonalDetails::class.java.simpleName
    /**
     * Backing lists for the spinner adapters, each shown through its elements' toString. success
     * clears and refills a list before building a new adapter over it, so an entry never appears
     * twice.
     */
    private val titleList: MutableList<String> = ArrayList()
    private val idCardList: MutableList<IdCardTypePersonalInfo> = ArrayList()
    private val nationalityList: MutableList<Nationality> = ArrayList()
    private val stateList: MutableList<State> = ArrayList()
    private val cityList: MutableList<City> = ArrayList()
    /**
     * Starts as an empty AppColorCodes and is replaced only when a cached color response exists.
     * showCalendar reads iconsAndButtonsColor from it.
     */
    private var colorCodes: AppColorCodes? = AppColorCodes()

    /**
     * String form of the last personal info request. Because ApiRepo reports results by url, this
     * is the key success uses to tell this reply apart from any other. It stays empty until the
     * first call.
     */
    private var personalInfoUrl: String = ""
    /**
     * Left at its initial value when no cached login holds a token. It is then sent as is.
     */
    private var authToken: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_details)

        // Must run before the onResume request, since the request reads authToken.
        getPref()
        clickListener()
    }

    private fun getPref() {
        /* Getting APP Color */
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
        if (ModelPreferencesManager.getLoginResponse() != null) {
            val loginModel: LoginModel? = ModelPreferencesManager.getLoginResponse()
            // The safe-call chain checks every level of the login model, so a missing body or
            // customer leaves authToken unchanged instead of throwing.
            if (loginModel?.body?.customer?.authenticationToken != null) {
                authToken = loginModel?.body?.customer?.authenticationToken!!
            }
        }

    }

    private fun clickListener() {
        layoutDob.setOnClickListener(this)
        btnEdit.setOnClickListener(this)
    }

    /**
     * Builds a new adapter over titleList on each call. Selecting an item only logs it, and
     * position indexes the same list the adapter shows.
     */
    private fun titleDropDown() {
        // selected title item in spinner
        val titleAdapter = ArrayAdapter(this, R.layout.spinner_layout, titleList)
        spinnerTitle.adapter = titleAdapter
        spinnerTitle.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "spinnerTitle " + titleList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /**
     * success clears idCardList just before calling this and adds nothing, so the spinner is left
     * empty.
     */
    private fun idCardDropDown() {
        // selected id card item in spinner
        val idCardAdapter = ArrayAdapter(this, R.layout.spinner_layout, idCardList)
        spinnerIdCardNo.adapter = idCardAdapter
        spinnerIdCardNo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "IdCardSpinnerTitle " + idCardList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun nationalityDropDown() {
        // selected nationality item in spinner
        val nationalityAdapter = ArrayAdapter(this, R.layout.spinner_layout, nationalityList)
        spinnerNationality.adapter = nationalityAdapter
        spinnerNationality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "nationalitySpinnerTitle " + nationalityList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun stateDropDown() {
        // selected state item in spinner
        val stateAdapter = ArrayAdapter(this, R.layout.spinner_layout, stateList)
        spinnerState.adapter = stateAdapter
        spinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "stateSpinnerTitle " + stateList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Same pattern as the other dropdowns: a fresh adapter over cityList, and the selection is
     * only logged.
     */
    private fun cityDropDown() {
        // selected city item in spinner
        val stateAdapter = ArrayAdapter(this, R.layout.spinner_layout, cityList)
        spinnerCity.adapter = stateAdapter
        spinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.d(TAG, "citySpinnerTitle " + cityList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Opens a bottom-anchored date picker dialog whose done button writes the chosen date into
     * tvDob as dd-MM-yyyy.
     */
    private fun showCalendar() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_calendar)
        val window: Window? = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key does not dismiss the dialog, but a touch outside it does.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        val datePicker = dialog.findViewById(R.id.datePicker) as DatePicker
        // Limiting the maximum date to the current time stops a future date of birth from being
        // chosen.
        datePicker.maxDate = System.currentTimeMillis()
        val wlmp = dialog.window!!.attributes

        wlmp.gravity = Gravity.BOTTOM
        // ANDing with the inverted flag clears only the dim-behind bit, so the screen behind is
        // not darkened and every other flag is kept.
        wlmp.flags =
            wlmp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window!!.attributes = wlmp

        // If the color string cannot be parsed, Color.parseColor throws. The exception is caught
        // and both buttons keep their layout colors.
        if (colorCodes != null) {
            try {
                val cancel = dialog.findViewById(R.id.cancel_button) as TextView
                val done = dialog.findViewById(R.id.done_button) as TextView
                cancel.setTextColor(Color.parseColor(colorCodes!!.iconsAndButtonsColor))
                done.setTextColor(Color.parseColor(colorCodes!!.iconsAndButtonsColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val done_button = dialog.findViewById(R.id.done_button) as TextView
        done_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // DatePicker months are zero-based, hence the +1. Single digits are zero-padded,
                // so month index 2 and day 7 give "07-03-" followed by the year.
                val oYear = datePicker.year
                var oMonth = (datePicker.month + 1).toString()
                if (oMonth.length == 1) {
                    oMonth = "0$oMonth"
                }
                var oDate = datePicker.dayOfMonth.toString()
                if (oDate.length == 1) {
                    oDate = "0$oDate"
                }
                tvDob.text = "$oDate-$oMonth-$oYear"
                dialog.cancel()
            }
        })

        val cancel_button = dialog.findViewById(R.id.cancel_button) as TextView
        cancel_button.setOnClickListener { dialog.cancel() }
        dialog.show()
    }

    /**
     * Routes clicks by view id. The date-of-birth row opens the calendar, and the edit button
     * starts EditPersonalDetails.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.layoutDob -> {
                showCalendar()
            }
            com.mba.garudtravel.R.id.btnEdit -> {
                val intent = Intent(this, EditPersonalDetails::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Shows an alert built from dialog_send_otp. Its button only closes the dialog.
     */
    private fun sendOtpDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_send_otp, null)
        dialog.setCancelable(true)
        val okayView = dialogLayout.findViewById<Button>(R.id.btnSendOtp)
        okayView.setOnClickListener { dialog.cancel() }
        dialog.setView(dialogLayout)
        dialog.show()
    }

    @SuppressLint("InflateParams")
    private fun validateOtpDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_validate_otp, null)
        dialog.setCancelable(true)
        val okayView = dialogLayout.findViewById<Button>(R.id.btn_okay)
        okayView.setOnClickListener { dialog.cancel() }
        dialog.setView(dialogLayout)
        dialog.show()
    }

    private fun callPersonalInfoApi() {
        // getting Retrofit API client
        val retrofit: Retrofit = APIClient.getClient()!!

        // getting APIs class object from package
        val apis = retrofit.create(ApiInterface::class.java)

        // calling Personal Info API for response
        val personalInfoCall: Call<PersonalInfoResponse> = apis.getPersonalInfoApi(
            authToken
        )
        // Stored before the call is queued, so the key is already set when the asynchronous
        // success arrives and compares against it.
        personalInfoUrl = personalInfoCall.request().toString()
        Log.d(
            TAG,
            "personalInfoCall: personalInfoUrl $personalInfoUrl"
        )
        // This activity is passed both as context and as the ApiListener that receives success,
        // error or failure. progress_bar is handed over for ApiRepo to use while the call runs.
        ApiRepo.callRetrofit(
            personalInfoCall,
            this,
            personalInfoUrl,
            this,
            progress_bar,
            this
        )
    }

    /**
     * Receives every successful ApiRepo response for this listener. Only one whose url equals
     * personalInfoUrl is cast and shown, so other urls are ignored.
     */
    override fun success(url: String, response: Any) {
        Log.d(TAG, "API Call: " + Gson().toJson(response))
        if (url == personalInfoUrl) {
            val personalInfoResponse = response as PersonalInfoResponse
            Log.d(TAG, "personalInfoCall: personalInfoResponse " + Gson().toJson(personalInfoResponse))

            // Any response code other than 200, or a missing code, leaves the screen as it was.
            if (personalInfoResponse.code != null && personalInfoResponse.code == 200) {

                titleList.clear()
                // A string template renders a null title as the text "null", unlike the fields
                // below that fall back to an empty string with ?:.
                titleList.add("${personalInfoResponse.title}")
                titleDropDown()

                // The elvis fallback shows an empty field when the server omits a value.
                etName.setText("${personalInfoResponse.name ?: ""}")
                etLastName.setText("${personalInfoResponse.lastName ?: ""}")
                tvDob.text = "${personalInfoResponse.dob ?: ""}"
                etPhoneNumber.setText("${personalInfoResponse.mobileNumber ?: ""}")
                etEmergencyPhone.setText("${personalInfoResponse.emergencyPhone ?: ""}")
                etEmail.setText("${personalInfoResponse.email ?: ""}")

                idCardList.clear()
                idCardDropDown()

                nationalityList.clear()
                val nationality = Nationality()
                // These templates have no ?: fallback, so a missing id or name becomes the text
                // "null" in the spinner item.
                nationality.code = "${personalInfoResponse.nationalityId}"
                nationality.country = "${personalInfoResponse.nationality}"
                nationalityList.add(nationality)
                nationalityDropDown()

                stateList.clear()
                val state = State()
                state.code = "${personalInfoResponse.stateCode}"
                state.name = "${personalInfoResponse.state}"
                stateList.add(state)
                stateDropDown()

                cityList.clear()
                val city = City()
                city.id = "${personalInfoResponse.cityId}"
                city.name = "${personalInfoResponse.city}"
                cityList.add(city)
                cityDropDown()
                etAddress.setText("${personalInfoResponse.address ?: ""}")
            }
        }
    }

    /**
     * Errors are only logged, and the fields keep whatever they last showed.
     */
    override fun error(message: String) {
        Log.d(TAG, message)
    }

    /**
     * Same as error: only the url and message are logged, and nothing on screen changes.
     */
    override fun failure(message: String, url: String) {
        Log.d(TAG, url)
        Log.d(TAG, message)
    }

    /**
     * Fetching on every resume refreshes the screen when the user returns, for example from
     * EditPersonalDetails.
     */
    override fun onResume() {
        super.onResume()
        callPersonalInfoApi()
    }

}
