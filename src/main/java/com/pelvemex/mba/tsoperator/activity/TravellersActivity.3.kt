package com.pelvemex.mba.tsoperator.activity

import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.TravellersAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.service_details.SeatDetail
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.getCountryCodes
import com.pelvemex.mba.tsoperator.util.common.getDateEDMYY
import com.pelvemex.mba.tsoperator.util.common.getSelectedSeats
import kotlinx.android.synthetic.main.activity_travellers.*
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, DialogMultiButtonListener, ApiListener,
    AlertOTPDialogListener {

    private val TAG: String = TravellersActivity::class.java.simpleName
    private var authToken: String? = null
    private var emailAddress: String? = null
    private var phoneNumber: String? = null
    private var firstName: String?  = null
    private var age: String? = null
    private var totalFare: String? = null
    private var totalFareReturn: String? = null
    private var returnDate: String? = null
    private var gstNumber: String? = null
    private var registrationName: String? = null
    private var taxStatus: String? = null
    private var isGstApplicable: Boolean = false
    private var journeyDate: String? = null
    private var journeyDateReturn: String? = null
    private var idCardList: List<FeedbackType>? = null
    private var idCardNames: List<String>? = null
    private var stateListUrl: String = ""
    private var pinCodeApiUrl: String = ""
    private lateinit var travellersList: MutableList<Travellers>

    private fun getPrefData() {
        try {
            if (ModelPreferencesManager.getLoginResponse() != null) {
                val dataLogin = ModelPreferencesManager.getLoginResponse()
                authToken = dataLogin?.body?.customer?.authenticationToken!!

                emailAddress = dataLogin?.body?.customer?.email!!.toString()

                phoneNumber = dataLogin?.body?.customer?.mobileNumber!!.toString()

                age = dataLogin?.body?.customer?.age?.toString() ?: this@TravellersActivity.getString(R.string.empty)

                firstName = dataLogin?.body?.customer?.firstName!!.toString()

            }

            if (ModelPreferencesManager.getString("pref journey date day") != null) {
                journeyDate = ModelPreferencesManager.getString("pref journey date day")!!.getDateEDMYY()!!
            }

            if (ModelPreferencesManager.getString("pref journey date day return") != null &&
                ModelPreferencesManager.getString("pref journey date day return")!!.isNotEmpty()
            ) {
                journeyDateReturn =
                    ModelPreferencesManager.getString("pref journey date day return")!!.getDateEDMYY()!!
            }

            Log.d(TAG, "totalFare=====> " + ModelPreferencesManager.getString("pref total fare"))
            if (ModelPreferencesManager.getString("pref total fare") != null) {
                totalFare = ModelPreferencesManager.getString("pref total fare")!!
                if (totalFare!!.isEmpty()) {
                    totalFare = "0.0"
                }
            }
            if (ModelPreferencesManager.getString("pref total fare return") != null) {
                totalFareReturn = ModelPreferencesManager.getString("pref total fare return")!!
                if (totalFareReturn!!.isEmpty()) {
                    totalFareReturn = "0.0"
                }
            }

            if (ModelPreferencesManager.getString("pref return date") != null) {
                returnDate = ModelPreferencesManager.getString("pref return date")!!
            }

            if (ModelPreferencesManager.getString("pref gst number") != null) {
                gstNumber = ModelPreferencesManager.getString("pref gst number")!!
            }
            if (ModelPreferencesManager.getString("pref registration name") != null) {
                registrationName = ModelPreferencesManager.getString("pref registration name")!!
            }
            if (ModelPreferencesManager.getString("pref tax status") != null) {
                taxStatus = ModelPreferencesManager.getString("pref tax status")!!
            }
            if (ModelPreferencesManager.getBoolean("pref gst applicable") != null) {
                isGstApplicable = ModelPreferencesManager.getBoolean("pref gst applicable")!!
            }
            if (isGstApplicable) {
                layout_business.visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    private fun countryCodeSpinner() {
        try {
            val countryCodeList = ArrayList<String>()
            countryCodeList.addAll(getCountryCodes())
            // Creating adapter for spinner
            val dataAdapter = ArrayAdapter(this, R.layout.spinner_layout, countryCodeList)

            spinnerCountryCode.adapter = dataAdapter
            if (AppData.subDomainName == getString(R.string.abc_subdomain) && countryCodeList.size > 1) {
                spinnerCountryCode.setSelection(1)
            }

            spinnerCountryCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    Log.d(TAG, "spinnerCountryCode " + countryCodeList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        proceed.setOnClickListener(this)
        tvExistingCustomer.setOnClickListener(this)
        tvExistingCustomerReturn.setOnClickListener(this)
        etStateList.setOnClickListener(this)
        gstInfoIV.setOnClickListener(this)
    }

    private fun callStateListApi() {
        val apiInterface = APIClient.client!!.create(ApiInterface::class.java)
        val call = apiInterface.getStateListWithGST(authToken, ":IN", true)
        stateListUrl = call.request().toString()
        Log.d(TAG, "stateListCall: stateListUrl $stateListUrl")
        ApiRepo.callRetrofit(call, this, stateListUrl, this,  progress_bar, this)
    }

    private fun getPinCodeDetailAPI(s: Editable, _isPinCode: Boolean) {
        val apiInterface = APIClient.client!!.create(ApiInterface::class.java)

        val call =
            if (_isPinCode) {
                apiInterface.getPinCodeDetails(s.toString(), etGst.text.toString())
            } else {
                apiInterface.getPinCodeDetails(etPincode.text.toString(), s.toString())
            }
        pinCodeApiUrl = call.request().toString()

        ApiRepo.callRetrofit(call, this, pinCodeApiUrl, this,  progress_bar, this)
        Log.d(TAG, "getPinCodeDetailsCall: getPinCodeDetails $pinCodeApiUrl")
    }

    fun initRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("http://api-dev.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var travellersAdapter: TravellersAdapter

    private fun setTravellersAdapter() {
        travellersList = ArrayList()
        val selectedSeat: List<SeatDetail> = getSelectedSeats()
        for (i in 0..selectedSeat.size - 1) {
            // only the first traveller is prefilled with the logged-in customer's details
            if (i == 0) {
                val travellers = Travellers()
                travellers.firstName = firstName
                travellers.lastName = ""
                travellers.age = age
                travellers.seatNumber = selectedSeat.get(i).number
                travellers.journeyType = "Single"
                travellers.ladiesSeat = selectedSeat[i]?.isLadiesSeat
                travellersList.add(travellers)
            } else {
                val travellers = Travellers()
                travellers.firstName = ""
                travellers.lastName = ""
                travellers.age = ""
                travellers.seatNumber = selectedSeat.get(i).number
                travellers.journeyType = "Single"
                travellers.ladiesSeat = selectedSeat[i]?.isLadiesSeat
                travellersList.add(travellers)

            }
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvTravellers.layoutManager = layoutManager
        travellersAdapter =
            TravellersAdapter(this@TravellersActivity, this, travellersList, idCardList, idCardNames)
        rvTravellers.adapter = travellersAdapter
    }

}
