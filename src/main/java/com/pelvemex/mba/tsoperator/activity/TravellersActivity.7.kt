package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.TravellersList
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.sign_up.SignUpModel
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.SignupRequest
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.User
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.pojo.validate_mobile.ValidateMobileModel
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.google.android.material.textfield.TextInputEditText
import retrofit2.Call

class TravellersActivity :
    AppCompatActivity(),
    OnItemClickListener,
    View.OnClickListener,
    DialogMultiButtonListener,
    ApiListener,
    AlertOTPDialogListener {
    private var colorCodes: AppColorCodes? = null
    private lateinit var travellersList: MutableList<Travellers>
    private lateinit var travellersAdapter: TravellersAdapter
    private var existingCustomerType: String? = null
    private var passportTag: String? = null
    private var passportPosition: Int? = null
    private var phoneNumber: String? = null
    private var emailAddress: String? = null
    private var firstName: String? = null
    private var selectedTravellers = ArrayList<TravellersList>()
    private var returnDate: String = ""
    private var age: String? = null
    private val TAG: String = TravellersActivity::class.java.simpleName


    private var loginWithOtpUrl: String? = null
    private var confirmOtpUrl: String? = null
    private var validateMobileUrl: String? = null
    private var signupUrl: String? = null


    private var otpKey: String? = null
    private var otpKeySignup: String? = null
    private var buttonType: String? = null
    private lateinit var platform: String
    private lateinit var deviceId: String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK) && (data?.getStringExtra(getString(R.string.SCREEN_TAG)) != null)) {
            val screenTag = data?.getStringExtra(getString(R.string.SCREEN_TAG))
            if (screenTag != null) {
                when {
                    screenTag.equals(ExistingCustomerActivity.TAG, true) -> {
                        selectedTravellers =
                            data?.getSerializableExtra(getString(R.string.SELECTED_TRAVELLERS)) as ArrayList<TravellersList>

                        if (existingCustomerType != null) {
                            if (existingCustomerType.equals("Single")) {
                                for (position in 0..(selectedTravellers.size - 1)) {
                                    val childrenItem = findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(position)
                                    val etFirstName = childrenItem.findViewById<TextInputEditText>(R.id.etFirstName)
                                    val etAge = childrenItem.findViewById<TextInputEditText>(R.id.etAge)
                                    val rbMale = childrenItem.findViewById<RadioButton>(R.id.rb_male)
                                    val rbFemale = childrenItem.findViewById<RadioButton>(R.id.rb_female)

                                    etFirstName.setText(selectedTravellers[position].name ?: getString(R.string.empty))
                                    etAge.setText(selectedTravellers[position].age?.toString() ?: getString(R.string.empty))
                                    val isFemale = !(selectedTravellers[position]?.title?.contains("Mr")!!)
                                    travellersList[position].gender = selectedTravellers[position]?.title

                                    if (isFemale) {
                                        rbFemale.isChecked = true
                                        rbMale.isChecked = false
                                    } else {
                                        rbFemale.isChecked = false
                                        rbMale.isChecked = true
                                    }
                                    etFirstName.error = null
                                    etAge.error = null
                                }

                            } else {
                                for (position in 0..(selectedTravellers.size - 1)) {
                                    val childrenItem = findViewById<RecyclerView>(R.id.rvTravellersReturn).getChildAt(position)
                                    val etFirstName = childrenItem.findViewById<TextInputEditText>(R.id.etFirstName)
                                    val etAge = childrenItem.findViewById<TextInputEditText>(R.id.etAge)
                                    val rbMale = childrenItem.findViewById<RadioButton>(R.id.rb_male)
                                    val rbFemale = childrenItem.findViewById<RadioButton>(R.id.rb_female)

                                    etFirstName.setText(selectedTravellers[position].name ?: getString(R.string.empty))
                                    etAge.setText(selectedTravellers[position].age?.toString() ?: getString(R.string.empty))
                                    travellersList[position].gender = selectedTravellers[position]?.title
                                    val isFemale = !(selectedTravellers[position]?.title?.contains("Mr")!!)

                                    if (isFemale) {
                                        rbMale.isChecked = false
                                        rbFemale.isChecked = true
                                    } else {
                                        rbMale.isChecked = true
                                        rbFemale.isChecked = false
                                    }
                                    etFirstName.error = null
                                    etAge.error = null
                                }
                            }
                        }

                        travellersAdapter.notifyDataSetChanged()
                    }
                    screenTag.equals(CalendarActivity.TAG, true) -> {
                        val selectedDate = data?.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                        Log.d(TAG, "selectedDate====> $selectedDate")
                        if (passportTag != null && passportTag!!.isNotEmpty() && passportPosition != null) {
                            if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                                if (passportTag?.contains("Single")!!) {
                                    val childrenItem = findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(passportPosition!!)
                                    getRecyclerView(childrenItem, selectedDate)
                                } else {
                                    val childrenItem = findViewById<RecyclerView>(R.id.rvTravellersReturn).getChildAt(passportPosition!!)
                                    getRecyclerView(childrenItem, selectedDate)
                                }
                            } else {
                                val childrenItem = findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(passportPosition!!)
                                getRecyclerView(childrenItem, selectedDate)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getRecyclerView(childrenItem: View, selectedDate: String){
        val tvIssueDate = childrenItem.findViewById<TextView>(R.id.tvIssueDate)
        val tvExpiryDate = childrenItem.findViewById<TextView>(R.id.tvExpiryDate)
        if (passportTag?.contains(getString(R.string.passportIssueDate))!!) {
            tvIssueDate.text = selectedDate
        } else {
            tvExpiryDate.text = selectedDate
        }
    }

    override fun onLeftButtonClick() {
        savePassengerData()
    }

    override fun onCenterButtonClick(name: String, email: String, mobile: String) {
        phoneNumber = mobile
        buttonType = "Login"
        if (isNetworkAvailable()) {
            loginWithOtpApi()
        } else {
            noNetworkToast()
        }
    }

    override fun onRightButtonClick(str: String, builder: AlertDialog, name: String, email: String, phone: String) {
        phoneNumber = phone
        buttonType = "Signup"
        if (isNetworkAvailable()) {
            validateMobileApi()
        } else {
            noNetworkToast()
        }
    }

    // API's
    private fun loginWithOtpApi() {
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        val loginWithOtpCall: Call<ForgotPasswordModel> = apiClient.loginWithOtp(phoneNumber, deviceId)
        loginWithOtpUrl = loginWithOtpCall.request().toString()
        Log.d(TAG, "loginOtpCallCall: loginWithOtpUrl $loginWithOtpUrl")
        val listener: ApiListener = this@TravellersActivity
        val context: Context = this@TravellersActivity
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        ApiRepo.callRetrofit(loginWithOtpCall, listener, loginWithOtpUrl!!, context, progressBar, this@TravellersActivity)
    }

    private fun confirmOtpApi(otp: String) {
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        val loginWithOtpCall: Call<LoginModel> = apiClient.confirmLoginWithOtp(
            platform,
            phoneNumber,
            deviceId,
            otp,
            platform,
            "json",
            otpKey
        )
        confirmOtpUrl = loginWithOtpCall.request().toString()
        Log.d(TAG, "confirmOtpCallCall: confirmOtpUrl $confirmOtpUrl")
        val listener: ApiListener = this@TravellersActivity
        val context: Context = this@TravellersActivity
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        ApiRepo.callRetrofit(loginWithOtpCall, listener, confirmOtpUrl!!, context, progressBar, this@TravellersActivity)
    }

    private fun validateMobileApi() {
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        val validateMobileCall: Call<ValidateMobileModel> = apiClient.validateMobileNumber(phoneNumber)
        validateMobileUrl = validateMobileCall.request().toString()
        Log.d(TAG, "validateMobileCall: validateMobileUrl $validateMobileUrl")
        val listener: ApiListener = this@TravellersActivity
        val context: Context = this@TravellersActivity
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        ApiRepo.callRetrofit(validateMobileCall, listener, validateMobileUrl!!, context, progressBar, this@TravellersActivity)
    }

    private fun signupApi(otp: String) {
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        val signUpRequest = SignupRequest()
        val signupUser = User()
        Log.d(TAG, "emailAddress==> $emailAddress")
        signupUser.firstName = firstName
        signupUser.email = emailAddress
        signupUser.mobileNumber = phoneNumber
        signupUser.otpKey = otpKeySignup
        // The mobile number doubles as the account password
        signupUser.password = phoneNumber
        signupUser.passwordConfirmation = phoneNumber
        signupUser.otp = otp
        signUpRequest.user = signupUser

        val signUpUserCall: Call<SignUpModel> = apiClient.signup(
            "",
            signUpRequest
        )
        signupUrl = signUpUserCall.request().toString()
        Log.d(TAG, "signupCall: signupUrl $signupUrl")
        val listener: ApiListener = this@TravellersActivity
        val context: Context = this@TravellersActivity
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        ApiRepo.callRetrofit(signUpUserCall, listener, signupUrl!!, context, progressBar, this@TravellersActivity)
    }
}
