/*
 * Collects passenger and contact details for the selected onward seats, and for the return seats
 * on a round trip, checks them, and opens PaymentDetailsActivity with a SeatDetails extra.
 * onCreate runs init, which reads the logged-in customer, fares and dates from
 * ModelPreferencesManager, and then builds one Travellers entry per selected seat for each
 * RecyclerView. The checks read each row's views by child index, while the Seats entries take
 * their values from the Travellers objects in the matching list. Without a stored auth token and
 * with an Auto or Forced login type, proceed first opens a sign-up dialog, whose buttons lead
 * either to an OTP login or to an OTP sign-up followed by a password login, and each ends in
 * savePassengerData. Every network call goes through ApiRepo.callRetrofit with this activity as
 * listener, and success() tells the replies apart by comparing the url string handed to that call
 * with the one stored when each request was built.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.adapter.StateListAdapter
import com.pelvemex.mba.tsoperator.adapter.TravellersAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.fragments.CancelledFragment
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.TravellersList
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.login.login_request.LoginRequest
import com.pelvemex.mba.tsoperator.pojo.login.login_request.User
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeResponse
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.SeatDetail
import com.pelvemex.mba.tsoperator.pojo.sign_up.SignUpModel
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.SignupRequest
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.User as SignupUser
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pojo.state_list.StateListResponse
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.pojo.validate_mobile.ValidateMobileModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getCountryCodes
import com.pelvemex.mba.tsoperator.util.common.getDateEDMYY
import com.pelvemex.mba.tsoperator.util.common.getIsGSTApplicable
import com.pelvemex.mba.tsoperator.util.common.getRandomString
import com.pelvemex.mba.tsoperator.util.common.getSchedule
import com.pelvemex.mba.tsoperator.util.common.getScheduleReturn
import com.pelvemex.mba.tsoperator.util.common.getSelectedSeats
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.common.isMaleTitle
import com.pelvemex.mba.tsoperator.util.common.selectedSeatsReturn
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.mba.garudtravel.R
import kotlinx.android.synthetic.main.activity_travellers.*
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.Serializable

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    DialogMultiButtonListener, ApiListener, AlertOTPDialogListener {

    private val TAG: String = TravellersActivity::class.java.simpleName
    /**
     * Empty while no customer is logged in. getPrefData fills it from the stored login, and the
     * OTP-confirm and password-login replies in success() replace it. While it is non-empty, the
     * existing-customer link is shown, ticking the business checkbox prefills the saved GST
     * values, and proceed goes straight to savePassengerData without the sign-up dialog.
     */
    private var authToken = ""
    /**
     * Filled from the stored login, then overwritten with the email field's text when passenger
     * data is saved or an Auto/Forced sign-up starts. It is kept as a field because signupApi and
     * loginApi run later from dialog callbacks, after the method that read the field has returned.
     */
    private var emailAddress: String = ""
    /**
     * The dialog callbacks overwrite it with the mobile number they receive, so loginWithOtpApi,
     * confirmOtpApi, validateMobileApi and signupApi all send the number confirmed in the dialog,
     * not necessarily the one in etMobileNumber.
     */
    private var phoneNumber: String = ""
    /**
     * Only signupApi assigns it, to the random string it generates, and loginApi reads it, so the
     * login that follows a successful sign-up uses the same password.
     */
    private var password: String = ""
    /**
     * Comes from the stored login and prefills the first onward traveller row. In the Auto and
     * Forced paths it is replaced by the first traveller's first name before the sign-up dialog is
     * shown, and signupApi sends it.
     */
    private var firstName: String = ""
    /**
     * Prefills the first onward traveller's age. If the stored login has no age, it holds the
     * R.string.empty resource instead.
     */
    private var age: String = ""
    /**
     * A val that is never reassigned, so savePassengerData copies this same value into
     * Contacts.emergencyName on every booking.
     */
    private val emergencyName: String = ""
    private var totalFare = "0.0"
    private var totalFareReturn = "0.0"
    /**
     * The return section is used only when this is non-empty and AppData.isRoundTrip is true.
     * init, savePassengerData, savePassengerDataAutoSignup and the calendar branch of
     * onActivityResult all test both together.
     */
    private var returnDate: String = ""
    /**
     * gstNumber and registrationName are read from preferences that savePassengerData saves for
     * logged-in customers. A non-empty gstNumber ticks the business checkbox in init, and that
     * checkbox's listener then copies both values into the GST fields.
     */
    private var gstNumber: String = ""
    private var registrationName: String = ""
    private var taxStatus: String = ""
    /**
     * Onward journey date, already run through getDateEDMYY in getPrefData, shown in tvDateTime.
     */
    private var journeyDate: String = ""
    /**
     * Spinner options shared by both TravellersAdapter instances. Index 0 is always the "Select
     * Card" placeholder with id 0, followed by one entry per AppData.idCardTypes element in order.
     */
    private var idCardList: MutableList<FeedbackType> = ArrayList()
    /**
     * Display names parallel to idCardList, index for index. The "Select Card" entry at index 0 is
     * the text the mandatory-card checks compare the spinner's selected item against.
     */
    private var idCardNames: MutableList<String> = ArrayList()
    /**
     * Last selection returned by ExistingCustomerActivity. It is sent back to that activity only
     * when picking onward travellers, and onActivityResult copies it into rows by position.
     */
    private var selectedTravellers = ArrayList<TravellersList>()
    /**
     * Adapter for the onward list only. The return list's adapter is reached through
     * rvTravellersReturn.adapter.
     */
    private lateinit var travellersAdapter: TravellersAdapter
    /**
     * GST info sheet. showGstInfoDialog creates a new one on each tap.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * State picker dialog. Kept in a field so that onClick(view, position) can dismiss it once a
     * state row is tapped.
     */
    private var dialog: Dialog? = null
    /**
     * OTP dialog handed in by onLoginClick or onCloseClick. The success branches for OTP confirm
     * and password login cancel it, so onLoginClick must have stored it before either reply
     * arrives.
     */
    private lateinit var alertBuilder: AlertDialog
    /**
     * Replaced by the stored colour response in setColorTheme when one exists; otherwise it keeps
     * the default AppColorCodes().
     */
    private var colorCodes = AppColorCodes()
    /**
     * source and destination come from the launching intent. They are used as fallbacks when the
     * schedule has no origin or destination, and are passed on to PaymentDetailsActivity.
     */
    private var source: String = ""
    private var destination: String = ""
    /**
     * A val, so the OTP login and confirm calls always send this same device id.
     */
    private val deviceId: String = ""
    /**
     * Sent as the platform argument by loginApi, and twice in confirmOtpApi's request.
     */
    private val platform: String = "Android"
    /**
     * One entry per selected onward seat, built in setTravellersAdapter. The checks pair entry i
     * with rvTravellers child i, and the Seats values are read from these objects rather than from
     * the text fields.
     */
    private lateinit var travellersList: MutableList<Travellers>
    /**
     * Shared by both lists' setup. setTravellersAdapterReturn runs second and overwrites it, so
     * after onCreate it refers to the return list's manager.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Onward schedule from getSchedule, assigned in init before it is read for the header and
     * back-button text.
     */
    private lateinit var schedules: Result
    /**
     * "Single" or "Round". It is set just before ExistingCustomerActivity starts, so
     * onActivityResult knows which list the returned travellers fill. Any value other than
     * "Single" is treated as the return list.
     */
    private var existingCustomerType: String? = null
    /**
     * Return journey date, formatted by getDateEDMYY. It stays null unless the stored return day
     * is non-empty.
     */
    private var journeyDateReturn: String? = null
    /**
     * Return-leg counterpart of travellersList, built in setTravellersAdapterReturn even when the
     * trip is one-way. Its entries use journeyType "Round".
     */
    private lateinit var travellersListReturn: MutableList<Travellers>
    /**
     * Assigned only inside init's round-trip branch, and read only there.
     */
    private lateinit var schedulesReturn: Result
    /**
     * Request string of the last state-list call. success() compares each reply's url with it to
     * recognise a StateListResponse.
     */
    private var stateListUrl: String = ""
    /**
     * Preference flag whose only effect here is showing layout_business in getPrefData. init later
     * hides that layout again if getIsGSTApplicable() is false.
     */
    private var isGstApplicable: Boolean = false
    /**
     * isWPSwitchOn and isWakeupOn follow their switches and are passed as booleans to
     * PaymentDetailsActivity.
     */
    private var isWPSwitchOn: Boolean = false
    private var isWakeupOn: Boolean = false
    /**
     * Key from the loginWithOtp reply. confirmOtpApi sends it back with the entered OTP, so the
     * OTP request must succeed before confirmation.
     */
    private var otpKey = ""
    /**
     * Key from the validateMobileNumber reply. signupApi sends it as the user's otpKey.
     */
    private var otpKeySignup = ""
    /**
     * "Login" or "Signup", set by the dialog's centre or right button. It decides whether an
     * entered OTP goes to confirmOtpApi or signupApi, and which request the resend link repeats.
     */
    private var buttonType = ""
    /**
     * These url fields start null and are filled when each request is built. Until then no reply
     * url can match them in success().
     */
    private var validateMobileUrl: String? = null
    private var loginUrl: String? = null
    private var signupUrl: String? = null
    private var loginWithOtpUrl: String? = null
    private var confirmOtpUrl: String? = null
    /**
     * Tag of the tapped passport date view. The calendar result goes to the onward list when the
     * tag contains "Single", and to the issue-date field when the tag contains
     * R.string.passportIssueDate.
     */
    private var passportTag: String? = null
    /**
     * Adapter position of that tapped row, used as the RecyclerView child index when the calendar
     * result comes back.
     */
    private var passportPosition: Int? = null
    /**
     * Backs the state picker. The state-list reply replaces it, and setSelectedState flags the
     * entry matching a looked-up pincode.
     */
    private var stateList: MutableList<State> = mutableListOf()
    /**
     * Request string of the latest pincode/GST lookup. Each lookup overwrites it, so success()
     * only recognises a reply whose url matches the most recent request.
     */
    private var pinCodeApiUrl: String = ""

    /**
     * Applies the stored AppColorCodes to the toolbar, proceed button, section headers, total
     * fare, back text and main background. With no stored response, nothing is changed and the
     * layout keeps its own colours.
     */
    fun setColorTheme() {
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            changeColorCode(colorCodes.navBgColor, toolbar, 3, colorCodes.textTitleColor)
            changeColorCode(
                colorCodes.iconsAndButtonsColor,
                proceed,
                4,
                colorCodes.textTitleColor
            )

            changeColorCode(
                colorCodes.sectionHeaderTextColor,
                text_travel_return,
                0,
                colorCodes.sectionHeaderTextColor
            )
            changeColorCode(
                colorCodes.sectionHeaderTextColor,
                text_travel_detail,
                0,
                colorCodes.sectionHeaderTextColor
            )
            changeColorCode(
                colorCodes.sectionHeaderTextColor,
                text_contact_details,
                0,
                colorCodes.sectionHeaderTextColor
            )
            changeColorCode(
                colorCodes.textFieldPlaceholderColor,
                tv_back,
                0,
                colorCodes.textFieldPlaceholderColor
            )
            changeColorCode(
                colorCodes.iconsAndButtonsColor,
                tvTotalFare,
                0,
                colorCodes.textTitleColor
            )
            changeColorCode(
                colorCodes.viewBgColor,
                main_layout,
                4,
                colorCodes.textFieldPlaceholderColor
            )
            // parseColor needs a colour string such as #RRGGBB. SRC_IN keeps only the back arrow's
            // shape and fills it with that colour.
            val color = Color.parseColor(colorCodes.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The calls below run in a fixed order that the later steps rely on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.pelvemex.mba.tsoperator.R.layout.activity_travellers)

        // init must come first: it loads firstName and age through getPrefData and fills
        // idCardList and idCardNames, and both adapters built below read them.
        init()
        // Runs after init so that the views init shows or hides already exist.
        setColorTheme()
        countryCodeSpinner()
        setTravellersAdapter()
        // Builds the return list even for one-way trips; init has already hidden its section in
        // that case.
        setTravellersAdapterReturn()
        updateFirebase("passengerpage", "passengerPage", this)
    }

    /**
     * Reads intent extras and preferences, fills the header and fare, wires every listener,
     * decides which sections show, builds the ID-card options and finally requests the state list.
     */
    private fun init() {
        firebaseLogEvent(
            this,
            "passenger_details",
            "passenger_details",
            "passenger details page"
        )

        // Extras are optional. Without them source and destination stay empty and only act as
        // fallbacks for a schedule missing origin or destination.
        if (intent.hasExtra(getString(R.string.SOURCE))) {
            source = intent.getStringExtra(getString(R.string.SOURCE))!!
        }
        if (intent.hasExtra(getString(R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(R.string.DESTINATION))!!
        }

        // Clears the stored journey-date-changed flag every time this screen is built.
        ModelPreferencesManager.removeString("pref journey date changed")

        // getPrefData must run before the display lines below, which read totalFare, journeyDate,
        // emailAddress and phoneNumber.
        getPrefData()
        schedules = getSchedule()

        // Each side falls back to the intent value when the schedule field is null. For example,
        // origin null with source "A" and destination "B" gives "A - B".
        tvSourceDest.text = (schedules.origin ?: source) + " - " + (schedules.destination
            ?: destination)
        tvDeptTime.text = schedules.depTime
        tvArrivalTime.text = schedules.arrTime
        // Formats to two decimals. For example, a stored fare of "1250" shows as the currency
        // type, a space and "1250.00".
        tvFare.text = AppData.currencyType + " " + String.format("%.2f", totalFare.toDouble())
        tvDateTime.text = journeyDate
        tvTotalFare.text = AppData.currencyType + " " + String.format("%.2f", totalFare.toDouble())
        etEmail.setText(emailAddress)
        etMobileNumber.setText(phoneNumber)
        clickListener()

        Log.d(TAG, "sendBookingViaWhatsapp " + AppData.sendBookingViaWhatsapp)


        // The WhatsApp row is shown only when AppData.sendBookingViaWhatsapp is true. When it is
        // hidden the switch keeps its initial state, and that is what is passed on.
        if (AppData.sendBookingViaWhatsapp) {
            layout_whatsapp.visible()
        } else {
            layout_whatsapp.gone()
        }

        // Both switches only record their state. savePassengerData reads the flags when it builds
        // the payment intent.
        switchWhatsapp.setOnCheckedChangeListener { _, isChecked ->
            isWPSwitchOn = isChecked
        }

        switchWakeup.setOnCheckedChangeListener { _, isChecked ->
            isWakeupOn = isChecked
        }

        // Shows the GST fields when ticked. Saved GST values are restored only for a logged-in
        // customer; otherwise the fields start blank.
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
                // Unticking clears both fields as well as hiding them, so the gst_name extra is
                // sent empty and no gst_id extra is added.
                etGst.setText("")
                etResistrationName.setText("")
                layout_gst.gone()
            }
        }

        // Starts a lookup whenever the pincode text reaches exactly six characters, including
        // after deleting back down from seven. Other lengths do nothing.
        etPincode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The non-null assertion assumes the watcher is always given an Editable.
                if (s!!.length == 6) {
                    getPinCodeDetailAPI(s, true)
                }
            }
        })

        // Reaching exactly fifteen characters in the GST field starts the same lookup, sending the
        // GST text together with whatever the pincode field holds.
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


        // Copies each onward traveller's values into the return row at the same index. Any
        // exception, such as a non-numeric idCardType, is only logged and the copy stops there.
        chkCopyOnward.setOnCheckedChangeListener { _, isChecked ->
            try {
                if (isChecked) {
                    // Only rows that currently exist as RecyclerView children are filled; a null
                    // child is skipped. The loop runs over the onward list's size.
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
                                // idCardType is turned into an Int and used directly as the
                                // spinner position, and passing true animates the change.
                                travellersList[i].idCardType?.let {
                                    spinnerCardType.setSelection(
                                        it.toInt(), true
                                    )
                                }
                                Log.d(
                                    TAG,
                                    "travellersList====> " + travellersList[i].gender
                                )
                                // A gender isMaleTitle rejects, including null, selects the female
                                // button.
                                if (isMaleTitle(travellersList[i].gender)) {
                                    radioButton_male.isChecked = true
                                    radioButton_female.isChecked = false
                                } else {
                                    radioButton_male.isChecked = false
                                    radioButton_female.isChecked = true
                                }

                                // Errors are cleared so that messages from an earlier failed check
                                // do not stay on the copied values.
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
                    // Unticking clears only the four text fields; gender and card type keep the
                    // copied values.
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
                    // Rebinds the return rows after the clearing.
                    rvTravellersReturn.adapter?.notifyDataSetChanged()
                }
            } catch (e: java.lang.Exception) {
                // Errors from either branch end here with a log line and no message to the user.
                Log.d(TAG, "exceptionMsg " + e.message)
            }



        }


        // When GST does not apply, the business, tax-status and pincode sections are hidden. This
        // runs after getPrefData, so it overrides the layout_business visibility set there.
        if (!getIsGSTApplicable()) {
            layout_business.gone()
            tvTaxStatus.gone()
            layout_pincode.gone()
        } else {
            // Only the checkbox itself is made visible; the GST fields wait for it to be ticked.
            chkBusinessTravel.visibility = View.VISIBLE
        }

        // Shows the return traveller section and adds both fares only when round trip is on and a
        // return date was stored. layout_trip_return is hidden in both branches.
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            layout_trip_return.gone()
            layout_traveller_details_return.visible()

            // schedulesReturn is assigned only here, so nothing outside this branch may read it.
            schedulesReturn = getScheduleReturn()
            tvSourceDestReturn.text =
                (schedulesReturn.origin ?: destination) + " - " + (schedulesReturn.destination ?: source)
            tvDeptTimeReturn.text = schedulesReturn.depTime
            tvArrivalTimeReturn.text = schedulesReturn.arrTime
            // The return fare is shown as stored, without two-decimal formatting.
            tvFareReturn.text = AppData.currencyType + " " + totalFareReturn
            tvDateTimeReturn.text = journeyDateReturn

            // For example, an onward fare of "500" and a return fare of "450.5" give a total of
            // 950.5, shown as "950.50".
            val totalRountTripFare = totalFare.toDouble() + totalFareReturn.toDouble()
            tvTotalFare.text =
                AppData.currencyType + " " + String.format("%.2f", totalRountTripFare)
            // The return leg's origin and destination are the onward ones swapped; this label uses
            // the onward route and adds "(Round Trip)".
            tv_back.text =
                (schedules.origin ?: source) + " - " + (schedules.destination ?: destination) + " (Round Trip)"

        } else {
            layout_trip_return.gone()
            layout_traveller_details_return.gone()
            tv_back.text = (schedules.origin ?: source) + " - " + (schedules.destination
                ?: destination)
        }

        // Only logged-in customers see the onward existing-customer link. The return link is
        // hidden in both cases, so its onClick branch is reached only if the view is shown some
        // other way.
        if (authToken.isNotEmpty()) {
            tvExistingCustomer.visible()
            tvExistingCustomerReturn.gone()
        } else {
            tvExistingCustomer.gone()
            tvExistingCustomerReturn.gone()
        }


        //initialize spinner with list
        var feedbackType = FeedbackType()
        // The placeholder must come first. Both validators treat a selected item equal to "Select
        // Card" as no card chosen. For example, two configured card types give three options.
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
        // Requires every card type to have a non-null name; a null name throws here.
        for (list in idCardList) {
            idCardNames.add(list.name!!)
        }


        // Ticking the box fires the listener above, which fills the GST fields only when authToken
        // is non-empty.
        if (gstNumber!=null&& gstNumber!!.isNotEmpty()) {
            chkBusinessTravel.isChecked = true
        } else {
            chkBusinessTravel.isChecked = false
        }
        // Requested last. The state picker stays empty until the reply reaches success().
        callStateListApi()

    }

    /**
     * Loads the stored customer, dates, fares, GST values and flags. Everything sits in one try
     * block, so a missing login field (email, mobile, first name or token) throws and skips all
     * the reads after it, leaving those fields at their defaults.
     */
    private fun getPrefData() {
        try {
            // Any login-related read below that finds null throws, which is why the whole method
            // is wrapped in try/catch.
            if (ModelPreferencesManager.getLoginResponse() != null) {
                val dataLogin = ModelPreferencesManager.getLoginResponse()
                authToken = dataLogin?.body?.customer?.authenticationToken!!

                emailAddress = dataLogin?.body?.customer?.email!!.toString()

                phoneNumber = dataLogin?.body?.customer?.mobileNumber!!.toString()

                age = dataLogin?.body?.customer?.age?.toString() ?: this@TravellersActivity.getString(R.string.empty)

                firstName = dataLogin?.body?.customer?.firstName!!.toString()

            }

            // If getDateEDMYY returns null, the assertion throws, and the remaining preferences
            // are not read.
            if (ModelPreferencesManager.getString("pref journey date day") != null) {
                journeyDate = ModelPreferencesManager.getString("pref journey date day")!!.getDateEDMYY()!!
            }

            // A stored but empty return day is ignored, so journeyDateReturn stays null.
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
            // isGstApplicable only changes when the boolean preference exists.
            if (ModelPreferencesManager.getBoolean("pref gst applicable") != null) {
                isGstApplicable = ModelPreferencesManager.getBoolean("pref gst applicable")!!
            }
            // Only shows the layout. init hides it again when getIsGSTApplicable() is false.
            if (isGstApplicable) {
                layout_business.visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            // Failures here are only logged; the screen then runs with whatever values were read
            // before the exception.
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    /**
     * Fills the country code spinner from getCountryCodes.
     */
    private fun countryCodeSpinner() {
        try {
            val countryCodeList = ArrayList<String>()
            // Copied into a local list that both the adapter and the selection listener index.
            countryCodeList.addAll(getCountryCodes())
            // Creating adapter for spinner
            val dataAdapter = ArrayAdapter(this, R.layout.spinner_layout, countryCodeList)

            spinnerCountryCode.adapter = dataAdapter
            // Preselects the second code only when the app's subdomain matches
            // R.string.abc_subdomain and at least two codes exist; otherwise the first code stays
            // selected.
            if (AppData.subDomainName == getString(R.string.abc_subdomain) && countryCodeList.size > 1) {
                spinnerCountryCode.setSelection(1)
            }

            // The listener only logs the chosen code.
            spinnerCountryCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    Log.d(TAG, "spinnerCountryCode " + countryCodeList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    /**
     * All six views share onClick(View?), which dispatches on the view id.
     */
    private fun clickListener() {
        btn_back.setOnClickListener(this)
        proceed.setOnClickListener(this)
        tvExistingCustomer.setOnClickListener(this)
        tvExistingCustomerReturn.setOnClickListener(this)
        etStateList.setOnClickListener(this)
        gstInfoIV.setOnClickListener(this)
    }

    private fun callStateListApi() {
        // The request string is stored before the call so that success() can recognise the
        // StateListResponse by its url.
        val apiInterface = APIClient.client!!.create(ApiInterface::class.java)
        val call = apiInterface.getStateListWithGST(authToken, ":IN", true)
        stateListUrl = call.request().toString()
        Log.d(TAG, "stateListCall: stateListUrl $stateListUrl")
        // progress_bar is passed to ApiRepo together with this activity as both listener and
        // context.
        ApiRepo.callRetrofit(call, this, stateListUrl, this,  progress_bar, this)
    }

    /**
     * Sends both the pincode and the GST number on every lookup. s is the field that changed and
     * the other value is read from its view; for example, a sixth pincode digit with an empty GST
     * field sends that pincode and an empty GST string.
     */
    private fun getPinCodeDetailAPI(s: Editable, _isPinCode: Boolean) {
        val apiInterface = APIClient.client!!.create(ApiInterface::class.java)

        val call =
            if (_isPinCode) {
                apiInterface.getPinCodeDetails(s.toString(), etGst.text.toString())
            } else {
                apiInterface.getPinCodeDetails(etPincode.text.toString(), s.toString())
            }
        // Overwrites the url of any earlier lookup, so only the newest request's reply is handled
        // in success().
        pinCodeApiUrl = call.request().toString()

        ApiRepo.callRetrofit(call, this, pinCodeApiUrl, this,  progress_bar, this)
        Log.d(TAG, "getPinCodeDetailsCall: getPinCodeDetails $pinCodeApiUrl")
    }

    fun initRetrofit(): Retrofit {
        // Builds a separate Retrofit instance with a Gson converter against a fixed base URL. The
        // calls in this class use APIClient instead.
        return Retrofit.Builder()
            .baseUrl("http://api-dev.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Creates one Travellers entry per selected onward seat, copying the seat number and
     * ladies-seat flag. With no selected seats the list, and so the RecyclerView, is empty.
     */
    private fun setTravellersAdapter() {
        travellersList = ArrayList()
        val selectedSeat: List<SeatDetail> = getSelectedSeats()
        // Only the first traveller gets the logged-in customer's first name and age; the others
        // start blank. For example, three seats give one prefilled row and two blank rows, all
        // with journeyType "Single".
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
        // The same field is overwritten by setTravellersAdapterReturn, so each RecyclerView must
        // keep its own reference to its manager.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvTravellers.layoutManager = layoutManager
        // Receives this activity as the click listener, so date taps and other row clicks arrive
        // in onClick(view, position).
        travellersAdapter =
            TravellersAdapter(this@TravellersActivity, this, travellersList, idCardList, idCardNames)
        rvTravellers.adapter = travellersAdapter
    }

    private fun setTravellersAdapterReturn() {
        //travellers list instantiation
        travellersListReturn = ArrayList()
        // The non-null assertion means selectedSeatsReturn must not be null, even on a one-way
        // trip.
        val selectedSeats = selectedSeatsReturn
        // Every return traveller starts blank with journeyType "Round". Filling them comes from
        // chkCopyOnward or from ExistingCustomerActivity.
        for (i in 0..(selectedSeats!!.size-1)) {
            // Create the travellers
            val travellers = Travellers()
            travellers.firstName=""
            travellers.lastName = ""
            travellers.age = ""
            travellers.seatNumber = selectedSeats[i]!!.number
            travellers.journeyType = "Round"
            travellers.ladiesSeat = selectedSeats[i]?.isLadiesSeat
            travellersListReturn.add(travellers)
        }

        // Overwrites the shared field that held the onward manager. rvTravellersReturn is looked
        // up by id here, while other methods use the synthetic view reference.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvTravellersReturn).layoutManager = layoutManager
        //travellers adapter set
        findViewById<RecyclerView>(R.id.rvTravellersReturn).adapter =
            TravellersAdapter(this, this, travellersListReturn, idCardList, idCardNames)
    }

    override fun onClick(view: View, position: Int) {
        // Shared by the traveller adapters and the state list adapter. A tap on stateRB picks a
        // state, and any other view is handled as a passport date field, which must be an
        // AppCompatTextView for the cast to succeed.
        if (view.id != R.id.stateRB)
        {
            Log.d(TAG, "tag==> " + view.tag)

            // Tag and position are stored because the chosen date arrives later in
            // onActivityResult, which needs to know which row and which field to fill.
            passportTag = view.tag.toString()
            passportPosition = position
            val intent = Intent(this, CalendarActivity::class.java)
            val etPassportDate = view as AppCompatTextView
            // A hint of exactly "Expiry date" asks the calendar for the expiry mode; any other
            // hint, or no hint, asks for the issue mode.
            if (etPassportDate.hint != null && etPassportDate.hint.toString() == "Expiry date") {
                intent.putExtra(getString(R.string.PASSPORT), getString(R.string.PASSPORT_EXPIRY_DATE))
            } else {
                intent.putExtra(getString(R.string.PASSPORT), getString(R.string.PASSPORT_ISSUE_DATE))
            }
            // onActivityResult ignores this request code and recognises the reply by its
            // SCREEN_TAG extra.
            startActivityForResult(intent, 1011)
        }
        else
        {
            // Writes the state name straight into the field. Unlike a pincode lookup, it does not
            // change the isSelected flags.
            findViewById<TextInputEditText>(R.id.etStateList).setText(stateList[position].name)
            dialog?.dismiss()
        }
    }

    /**
     * Deprecation is suppressed for the startActivityForResult calls below.
     */
    @Suppress("DEPRECATION")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.etStateList -> {
                showStateDialog()
            }

            R.id.gstInfoIV -> {
                showGstInfoDialog()
            }

            // Clears the visible onward rows' name and age before picking saved travellers, so
            // fields left over from an earlier pick do not remain.
            R.id.tvExistingCustomer -> {
                existingCustomerType = "Single"
                //existing for single travel
                for (i in 0..travellersList.size-1) {
                    // getChildAt returns only attached rows, so each onward row must be on screen
                    // here.
                    val childView: View = findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(i)
                    val etFirstName = childView.findViewById<TextInputEditText>(R.id.etFirstName)
                    val etLastName = childView.findViewById<TextInputEditText>(R.id.etLastName)
                    val etAge = childView.findViewById<TextInputEditText>(R.id.etAge)
                    etFirstName.setText("")
                    etLastName.setText("")
                    etAge.setText("")
                }
                // Rebinds the onward rows from travellersList after the fields were cleared.
                travellersAdapter.notifyDataSetChanged()
                var intent = Intent(this, ExistingCustomerActivity::class.java)
                intent.putExtra(getString(R.string.MAX_SELECTION), travellersList.size)
                // Passes the previous pick and caps the selection at the number of onward seats.
                // Request code 1010 is not checked on return.
                intent.putExtra(getString(R.string.SELECTED_TRAVELLERS), selectedTravellers)
                startActivityForResult(intent, 1010)
            }
            R.id.tvExistingCustomerReturn -> {
                existingCustomerType = "Round"
                //existing for return travel
                for (i in 0..travellersListReturn.size-1) {
                    // Same clearing for the return rows. This branch does not pass the earlier
                    // selection to ExistingCustomerActivity.
                    val childView: View = findViewById<RecyclerView>(R.id.rvTravellersReturn).getChildAt(i)
                    val etFirstName = childView.findViewById<TextInputEditText>(R.id.etFirstName)
                    val etLastName = childView.findViewById<TextInputEditText>(R.id.etLastName)
                    val etAge = childView.findViewById<TextInputEditText>(R.id.etAge)
                    etFirstName.setText("")
                    etLastName.setText("")
                    etAge.setText("")
                }
                rvTravellersReturn.adapter?.notifyDataSetChanged()
                var intent = Intent(this, ExistingCustomerActivity::class.java)
                intent.putExtra(getString(R.string.MAX_SELECTION), travellersListReturn.size)
                startActivityForResult(intent, 1010)
            }
            // Logged-in customers go straight to savePassengerData. Otherwise AppData.loginType,
            // compared ignoring case, chooses the path: "Manual", null or any unknown value also
            // goes straight to savePassengerData, while "Auto" and "Forced" open the sign-up
            // dialog.
            R.id.proceed -> {
                if(authToken.isNotEmpty()) {
                    savePassengerData()
                }
                else
                {
                    if(AppData.loginType!=null && AppData.loginType.equals("Manual",true)) {
                        savePassengerData()
                    }
                    else if(AppData.loginType!=null && AppData.loginType.equals("Auto",true)) {
                        // firstName is taken from the first onward traveller object, which must
                        // have a non-null first name. The contact fields are copied so that the
                        // dialog and later API calls use them.
                        if (travellersList.isNotEmpty())
                        {
                            firstName= travellersList[0]?.firstName!!
                        }
                        phoneNumber = findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString()
                        emailAddress = findViewById<TextInputEditText>(R.id.etEmail).text.toString()
                        Log.d(TAG, "phoneNumber " + phoneNumber + " emailAddress " + emailAddress)
                        savePassengerDataAutoSignup("Auto")
                    }
                    else if(AppData.loginType!=null && AppData.loginType.equals("Forced",true)) {
                        if (travellersList.isNotEmpty())
                        {
                            firstName= travellersList[0]?.firstName!!
                        }
                        phoneNumber = findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString()
                        emailAddress = findViewById<TextInputEditText>(R.id.etEmail).text.toString()
                        Log.d(TAG, "phoneNumber " + phoneNumber + " emailAddress " + emailAddress)
                        savePassengerDataAutoSignup("Forced")
                    }
                    else{
                        savePassengerData()
                    }
                }

            }
            R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

    private fun showStateDialog() {
        // A new dialog is built on each tap. It is stored in the field so that the state selection
        // in onClick(view, position) can dismiss it.
        dialog = this?.let { Dialog(it) }
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_state_list)
        // The adapter gets the current stateList object, so states loaded after this point appear
        // only the next time the dialog opens.
        val adapter = this?.let { StateListAdapter(CancelledFragment.TAG, it, this, stateList) }
        dialog!!.findViewById<RecyclerView>(R.id.stateRV).adapter = adapter
        dialog!!.show()
    }

    // Validates the contact, GST and passenger inputs, then opens the payment screen with the collected seats.
    private fun savePassengerData() {
        // Passenger rules come from AppData.passengerDetailsConfig and count only when they equal
        // "Mandatory" exactly; a missing config makes every rule optional. The GST address rules
        // from getGSTValidation are compared with the lowercase "mandatory".
        val isId = AppData.passengerDetailsConfig?.idNo ?: getString(R.string.empty)
        val idtype = AppData.passengerDetailsConfig?.idType ?: getString(R.string.empty)
        val name = AppData.passengerDetailsConfig?.name ?: getString(R.string.empty)
        val age = AppData.passengerDetailsConfig?.age ?: getString(R.string.empty)
        val gstConfig = ModelPreferencesManager.getGSTValidation()
        // Contact and GST checks run in this order. The first one that fails shows a single toast
        // and the method stops before any passenger row is checked.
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
            // The mobile number is saved to preferences once the contact checks pass, even if a
            // passenger row fails later.
            phoneNumber = etMobileNumber.text.toString()
            ModelPreferencesManager.setPhoneNumber(phoneNumber)
            emailAddress = etEmail.text.toString()
            var isValid = true
            val seatList = ArrayList<Seats>()
            val seatListReturn = ArrayList<Seats>()
            val contacts = Contacts()
            val seatDetails = SeatDetails()

            // Every onward row is checked, so several rows can show errors in one pass. Within a
            // row, the when block reports only the first failing check, and any failure sets
            // isValid to false, which blocks the payment screen.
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
                    // Gender is always required for onward rows, whatever the configuration; the
                    // return loop has no gender check.
                    !view.findViewById<RadioButton>(R.id.rb_male).isChecked && !view.findViewById<RadioButton>(R.id.rb_female).isChecked ->{
                        view.findViewById<TextView>(R.id.text_gender).error = "Please select gender"
                        isValid = false
                    }

                    age.isNotEmpty() && age == "Mandatory" && etAge.text!!.isEmpty() ->{
                        etAge.error = "Please enter age"
                        isValid = false
                    }
                    // The card type check counts only while the spinner still shows the "Select
                    // Card" placeholder.
                    idtype.isNotEmpty() && idtype == "Mandatory" && spinnerCardType.selectedItem != null && spinnerCardType.selectedItem.toString().equals("Select Card", true) ->{
                        toast(this, "Please select card type")
                        isValid = false
                    }

                    isId.isNotEmpty() && isId == "Mandatory" && etIdCardNumber.text!!.isEmpty() ->{
                        etIdCardNumber.error = "Please enter card number"
                        isValid = false
                    }

                    else -> {
                        // Only a row that passes adds a Seats entry. Its values come from the
                        // Travellers object, while the row's fields were used only for the checks
                        // above.
                        val bean = Seats()
                        bean.primary = true
                        bean.seatNumber = travellersList[i].seatNumber
                        bean.sex = travellersList[i].gender
                        // Null name parts become empty strings, so an empty first name with last
                        // name "Rao" gives " Rao".
                        bean.name = (travellersList[i].firstName ?: "") + " " + (travellersList[i].lastName ?: "")
                        bean.age = travellersList[i].age ?: ""
                        bean.additionalFare = 0.0
                        bean.discountAmount = 0.0
                        // A traveller with no card type is sent as "1".
                        bean.idCardType = (travellersList[i].idCardType ?: "1").toString()
                        bean.idCardNumber = travellersList[i].idCardNumber ?: ""
                        bean.nationality = ""
                        bean.fare = 0.0
                        // The onward passport dates fall back to the row's date text views when
                        // the traveller object has none. The return loop falls back to empty
                        // strings instead.
                        bean.passportIssueDate = travellersList[i].passportIssueDate ?: tvIssueDate.text.toString()
                        bean.passportExpiryDate = travellersList[i].passportExpiryDate ?: tvExpiryDate.text.toString()
                        bean.placeOfIssue = travellersList[i].placeOfIssue ?: ""


                        // Every seat, onward or return, is sent with isRoundTripSeat false; return
                        // seats are told apart only by going into seatsReturn.
                        bean.isRoundTripSeat = false
                        seatList.add(bean)
                        Log.d(TAG, "seatList " + seatList.size)
                    }
                }
            }
            // Return rows are checked and collected only for a real round trip. Otherwise
            // seatListReturn stays empty and is still sent.
            if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                for (i in 0..travellersListReturn.size - 1) {
                    val view = rvTravellersReturn.getChildAt(i);

                    val etFirstName = view.findViewById<TextInputEditText>(R.id.etFirstName)
                    val etLastName = view.findViewById<TextInputEditText>(R.id.etLastName)
                    val etAge = view.findViewById<TextInputEditText>(R.id.etAge)
                    val etIdCardNumber = view.findViewById<TextInputEditText>(R.id.etCardNumber)
                    val spinnerCardType = view.findViewById<Spinner>(R.id.spinnerCardType)

                    // The same checks as the onward rows, without the gender check.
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
                            bean.passportIssueDate = travellersListReturn[i].passportIssueDate ?: ""
                            bean.passportExpiryDate = travellersListReturn[i].passportExpiryDate ?: ""
                            bean.placeOfIssue = travellersListReturn[i].placeOfIssue ?: ""


                            bean.isRoundTripSeat = false
                            seatListReturn.add(bean)
                        }
                    }
                }
            }
            // Nothing happens after a failed row check apart from the error marks and toasts
            // already shown.
            if (isValid) {
                if (authToken.isNotEmpty()) {
                    // The GST values are saved only for a logged-in customer with the GST section
                    // open. The next visit's getPrefData reads them back and ticks the business
                    // box.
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

                // Contacts takes the checked phone and email, and SeatDetails carries the onward
                // list, the return list and the contacts.
                contacts.emergencyName = emergencyName
                contacts.mobileNumber = phoneNumber
                contacts.email = emailAddress
                seatDetails.seats = seatList
                seatDetails.seatsReturn = seatListReturn
                seatDetails.contacts = contacts
                // This assigns the activity's own intent property, so later calls to getIntent on
                // this screen return this payment intent.
                intent = Intent(this@TravellersActivity, PaymentDetailsActivity::class.java)
                intent.putExtra(getString(R.string.SEAT_DETAILS), seatDetails as Serializable)
                intent.putExtra(getString(R.string.SOURCE), source)
                intent.putExtra(getString(R.string.DESTINATION), destination)
                intent.putExtra(getString(R.string.IS_WAKEUP_ON), isWakeupOn)
                // gst_id is added only when the field has text, while gst_name is always added,
                // possibly empty.
                if (etGst.text!!.isNotEmpty()) {
                    intent.putExtra("gst_id", etGst.text.toString())
                }

                intent.putExtra("gst_name", etResistrationName.text.toString())

                intent.putExtra(getString(R.string.IS_WHATSAPP_ENABLED), isWPSwitchOn)
                // Pincode, city and state are sent as a JSON string of PinCodeDetailsResponse, and
                // only when GST applies.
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

    /**
     * Runs the same contact, GST and passenger checks as savePassengerData, minus the gender and
     * GST address checks, and then opens the sign-up dialog for the given login type.
     * savePassengerData, reached after skip or after a successful login, builds the seat data
     * itself.
     */
    private fun savePassengerDataAutoSignup(loginType: String) {
        var validName = true
        // Read 'mandatory' flags from passenger configuration
        val passengerName = AppData.passengerDetailsConfig?.name ?: getString(R.string.empty)
        // As in savePassengerData, each rule counts only when its config value is exactly
        // "Mandatory".
        val passengerAge = AppData.passengerDetailsConfig?.age ?: getString(R.string.empty)
        val passengerIdNo = AppData.passengerDetailsConfig?.idNo ?: getString(R.string.empty)
        val passengerIdType = AppData.passengerDetailsConfig?.idType ?: getString(R.string.empty)
        // Email and mobile are checked by nested conditions, so their failure toasts appear in the
        // outer else branches at the end of the method.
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

                    // Each row reports only its first failing check, and every row is visited. Any
                    // failure leaves validName false, so no dialog opens.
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
                            seatDetailsPrimary.isRoundTripSeat = false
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

                    // Return rows are checked only for a round trip with a stored return date,
                    // using the same rules as the onward rows.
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
                                seatDetailsPrimary.isRoundTripSeat = false
                                seatDetailsPrimary.idCardType = (travellersListReturn[i].idCardType ?: "1").toString()
                                seatDetailsPrimary.idCardNumber = travellersListReturn[i].idCardNumber ?: ""
                                seatDetailsPrimary.nationality = ""
                                seatDetailsPrimary.fare = 0.0
                                seatDetailsPrimary.passportIssueDate = travellersListReturn[i].passportIssueDate ?: ""
                                seatDetailsPrimary.passportExpiryDate = travellersListReturn[i].passportExpiryDate ?: ""
                                seatDetailsPrimary.placeOfIssue = travellersListReturn[i].placeOfIssue ?: ""
                                seatListReturn.add(seatDetailsPrimary)
                            }

                        }
                    }

                    // The dialog shows the first name, phone and email collected above. Its left
                    // button leads to onLeftButtonClick, its centre button to onCenterButtonClick
                    // and its right button to onRightButtonClick.
                    if (validName) {
                        // Auto and Forced share the three button labels. They differ in title,
                        // message, icon and the boolean third argument, and any other loginType
                        // opens nothing.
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
                            // The Forced message joins two strings with a blank line between them.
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

    /**
     * Request codes are ignored. The reply is routed by its SCREEN_TAG extra, and only RESULT_OK
     * replies that carry that extra are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK) && (data?.getStringExtra(getString(R.string.SCREEN_TAG)) != null)) {
            val screenTag = data?.getStringExtra(getString(R.string.SCREEN_TAG))
            if (screenTag != null) {
                when {
                    screenTag.equals(ExistingCustomerActivity.TAG, true) -> {
                        // The unchecked cast assumes the extra holds an ArrayList of
                        // TravellersList and replaces the previous selection.
                        selectedTravellers =
                            data?.getSerializableExtra(getString(R.string.SELECTED_TRAVELLERS)) as ArrayList<TravellersList>

                        if (existingCustomerType != null) {
                            // "Single" fills the onward rows; any other non-null type fills the
                            // return rows. Selection i goes into row i, so each target row must be
                            // attached to its RecyclerView.
                            if (existingCustomerType.equals("Single")) {
                                for (position in 0..(selectedTravellers.size - 1)) {
                                    val childrenItem = findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(position)
                                    val etFirstName = childrenItem.findViewById<TextInputEditText>(R.id.etFirstName)
                                    val etAge = childrenItem.findViewById<TextInputEditText>(R.id.etAge)
                                    val rbMale = childrenItem.findViewById<RadioButton>(R.id.rb_male)
                                    val rbFemale = childrenItem.findViewById<RadioButton>(R.id.rb_female)

                                    // The saved name goes into the first-name field as a whole;
                                    // the last-name field is left as it is.
                                    etFirstName.setText(selectedTravellers[position].name ?: getString(R.string.empty))
                                    etAge.setText(selectedTravellers[position].age?.toString() ?: getString(R.string.empty))
                                    // The title decides gender. A title isMaleTitle rejects, or a
                                    // null one, checks the female button, and the title itself is
                                    // stored as the traveller's gender.
                                    val isFemale = !isMaleTitle(selectedTravellers[position]?.title)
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
                                // The same filling for the return rows, writing the titles into
                                // travellersListReturn.
                                for (position in 0..(selectedTravellers.size - 1)) {
                                    val childrenItem = findViewById<RecyclerView>(R.id.rvTravellersReturn).getChildAt(position)
                                    val etFirstName = childrenItem.findViewById<TextInputEditText>(R.id.etFirstName)
                                    val etAge = childrenItem.findViewById<TextInputEditText>(R.id.etAge)
                                    val rbMale = childrenItem.findViewById<RadioButton>(R.id.rb_male)
                                    val rbFemale = childrenItem.findViewById<RadioButton>(R.id.rb_female)

                                    etFirstName.setText(selectedTravellers[position].name ?: getString(R.string.empty))
                                    etAge.setText(selectedTravellers[position].age?.toString() ?: getString(R.string.empty))
                                    travellersListReturn[position].gender = selectedTravellers[position]?.title
                                    val isFemale = !isMaleTitle(selectedTravellers[position]?.title)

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

                        // Rebinds whichever list was filled, which makes the adapter redraw those
                        // rows from its data.
                        if (existingCustomerType.equals("Single")) travellersAdapter.notifyDataSetChanged()
                        else rvTravellersReturn.adapter?.notifyDataSetChanged()
                    }
                    // Puts the chosen date into the row recorded by onClick(view, position). On a
                    // one-way trip the onward list is always used; on a round trip a tag
                    // containing "Single" picks the onward list, and any other tag picks the
                    // return list.
                    screenTag.equals(CalendarActivity.TAG, true) -> {
                        // toString on a missing extra yields the text "null", which is then
                        // written into the field.
                        val selectedDate = data?.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                        Log.d(TAG, "selectedDate====> $selectedDate")
                        // Nothing is filled unless a date view was tapped first, which is what
                        // sets passportTag and passportPosition.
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

    /**
     * Writes the selected date into the issue-date view when passportTag contains
     * R.string.passportIssueDate, and into the expiry-date view otherwise.
     */
    private fun getRecyclerView(childrenItem: View, selectedDate: String){
        val tvIssueDate = childrenItem.findViewById<TextView>(R.id.tvIssueDate)
        val tvExpiryDate = childrenItem.findViewById<TextView>(R.id.tvExpiryDate)
        if (passportTag?.contains(getString(R.string.passportIssueDate))!!) {
            tvIssueDate.text = selectedDate
        } else {
            tvExpiryDate.text = selectedDate
        }
    }

    /**
     * The dialog's left (skip) button carries on without logging in, running the full
     * savePassengerData checks and opening payment as a guest.
     */
    override fun onLeftButtonClick() {
        savePassengerData()
    }

    /**
     * The centre (login) button uses only the mobile number; name and email are ignored. It marks
     * the flow as Login, so the entered OTP goes to confirmOtpApi.
     */
    override fun onCenterButtonClick(name: String, email: String, mobile: String) {
        phoneNumber = mobile
        buttonType = "Login"
        if (isNetworkAvailable()) {
            loginWithOtpApi()
        } else {
            noNetworkToast()
        }
    }

    /**
     * The right (sign up) button uses only the phone number and marks the flow as Signup. The
     * mobile is checked first, and that reply carries the key signupApi needs.
     */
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
        // First step of the OTP login. Its reply in success() stores otpKey and opens the OTP
        // dialog.
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        // The request uses the phone number the dialog passed in and the fixed deviceId.
        val loginWithOtpCall: Call<ForgotPasswordModel> = apiClient.loginWithOtp(phoneNumber, deviceId)
        loginWithOtpUrl = loginWithOtpCall.request().toString()
        Log.d(TAG, "loginOtpCallCall: loginWithOtpUrl $loginWithOtpUrl")
        val listener: ApiListener = this@TravellersActivity
        val context: Context = this@TravellersActivity
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        ApiRepo.callRetrofit(loginWithOtpCall, listener, loginWithOtpUrl!!, context, progressBar, this@TravellersActivity)
    }

    /**
     * Sends the entered OTP with the otpKey from the loginWithOtp reply, so it must follow a
     * successful loginWithOtpApi. A 200 reply logs the customer in and continues into
     * savePassengerData.
     */
    private fun confirmOtpApi(otp: String) {
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        // platform is sent in two argument slots, and the format argument is the fixed string
        // "json".
        val loginWithOtpCall: Call<LoginModel> = apiClient.confirmLoginWithOtp(
            platform,
            phoneNumber,
            deviceId,
            otp,
            platform,
            "json",
            otpKey
        )
        // Stored so that success() can tell this LoginModel reply apart from the password login's,
        // which uses the same type.
        confirmOtpUrl = loginWithOtpCall.request().toString()
        Log.d(TAG, "confirmOtpCallCall: confirmOtpUrl $confirmOtpUrl")
        val listener: ApiListener = this@TravellersActivity
        val context: Context = this@TravellersActivity
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        ApiRepo.callRetrofit(loginWithOtpCall, listener, confirmOtpUrl!!, context, progressBar, this@TravellersActivity)
    }

    /**
     * First step of the sign-up. A 200 reply stores otpKeySignup and opens the OTP dialog, whose
     * entry then goes to signupApi.
     */
    private fun validateMobileApi() {
        val apiClient: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)

        // The only argument is the phone number passed from the dialog.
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

        // Builds the sign-up user from the first name, email and phone collected before the
        // dialog, plus the OTP typed by the customer.
        val signUpRequest = SignupRequest()
        val signupUser = SignupUser()
        Log.d(TAG, "emailAddress==> $emailAddress")
        signupUser.firstName = firstName
        signupUser.email = emailAddress
        signupUser.mobileNumber = phoneNumber
        // otpKeySignup comes from the validateMobileNumber reply, so validateMobileApi must have
        // succeeded first.
        signupUser.otpKey = otpKeySignup
        // A random password, as for a skipped sign-up; loginApi logs in with it
        signupUser.password = getRandomString(8).also { password = it }
        // The confirmation repeats the generated password, so the two always match.
        signupUser.passwordConfirmation = password
        signupUser.otp = otp
        signUpRequest.user = signupUser

        // The first argument is sent as an empty string, with the request body after it.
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

    /**
     * Logs in with the email and the random password from signupApi. It is called only from the
     * sign-up success branch, so both values belong to the account just created.
     */
    private fun loginApi() {
        val retrofit = APIClient.getClient()
        val ai = retrofit!!.create(ApiInterface::class.java)

        // Create login request object
        val loginRequest = LoginRequest()
        // The login request carries only email and password.
        val user = User()
        user.email = emailAddress
        user.password = password
        loginRequest.user = user

        // Build the login call
        val call = ai.login(
            platform,
            loginRequest
        )

        // Kept so that success() can recognise the reply.
        loginUrl = call.request().toString()

        Log.d(TAG, "loginCall: loginUrl $loginUrl")

        ApiRepo.callRetrofit(
            call,
            this,
            loginUrl!!,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    /**
     * Sends each reply to its branch by comparing url with the stored request strings, and casts
     * response to the type that branch expects. The chains are: OTP request to OTP dialog to
     * confirm to savePassengerData, and mobile check to OTP dialog to sign-up to password login to
     * savePassengerData.
     */
    override fun success(url: String, response: Any) {
        Log.d(TAG, "url===> $url")
        if (url == loginWithOtpUrl) {
            response as ForgotPasswordModel
            val responseCode = response.code
            val responseMessage = response.message
            // The OTP-request reply's code is compared as the string "200". The other branches
            // compare numbers.
            if (responseCode == "200") {
                toast(this, "OTP sent successfully")
                // The stored key is what confirmOtpApi sends back. The reply body must be non-null
                // here.
                otpKey = response.body!!.key.toString()
                Log.d(TAG, "otp sent otpKey $otpKey")
                // Opens the OTP entry dialog. Its submit, resend and close actions come back to
                // onLoginClick, onResendClick and onCloseClick.
                DialogUtils.otpValidationDialog(
                    this,
                    R.drawable.ic_check_circle,
                    getString(R.string.otpAuthentication),
                    "${getString(R.string.otpAuthenticationMessage)} $phoneNumber",
                    getString(R.string.login),
                    this
                )
            } else {
                toast(this, responseMessage!!)
            }
        } else if (url == confirmOtpUrl) {
            response as LoginModel
            val responseCode = response.code
            // The body is dereferenced before the code is checked, so even error replies must
            // carry a body.
            val message = response.body!!
            val messageOne = message.message
            when (responseCode) {
                200 -> {
                    val responseMessage = response.body!!
                    responseMessage.message
                    // The token is stored before savePassengerData runs. The login response is
                    // also saved to preferences, so getPrefData can load it next time.
                    authToken = response.body?.customer!!.authenticationToken!!
                    ModelPreferencesManager.putLoginResponse(response)
                    updateFirebase("login", "loginWithOtpSuccess", this)
                    // Closes the OTP dialog that onLoginClick stored, then repeats the full save,
                    // which now passes with a non-empty token.
                    alertBuilder.cancel()
                    savePassengerData()
                }

                // A 401 shows the top-level message; other failures show the body's message.
                401 -> {
                    response.message?.let { toast(this, it) }
                    updateFirebase("login", "loginWithOtpFailure", this)
                }

                422 -> {
                    if (messageOne != null) toast(this, messageOne)
                    updateFirebase("login", "loginWithOtpFailure", this)
                }

                else -> {
                    if (messageOne != null) toast(this, messageOne)
                    updateFirebase("login", "loginWithOtpFailure", this)
                }

            }
        } else if (url == validateMobileUrl) {
            response as ValidateMobileModel
            val responseCode = response.code
            val responseMessage = response.body

            when (responseCode) {
                200 -> {
                    // A 200 reply must contain an otpKey. The same OTP dialog opens, and
                    // buttonType, already "Signup", routes the entered code to signupApi.
                    otpKeySignup = response.body?.otpKey!!
                    Log.d(TAG, "otpKeySignup==> $otpKeySignup")
                    DialogUtils.otpValidationDialog(
                        this,
                        R.drawable.ic_check_circle,
                        getString(R.string.otpAuthentication),
                        "${getString(R.string.otpAuthenticationMessage)} $phoneNumber",
                        getString(R.string.login),
                        this
                    )
                }

                else -> {
                    responseMessage?.message?.let { toast(this, it) }
                }

            }
        } else if (url == signupUrl) {
            response as SignUpModel
            val responseCode = response.code
            val message = response.body?.message
            when (responseCode) {
                200 -> {
                    Log.d(TAG, "message=======> $message")
                    // A successful sign-up is followed at once by a password login with the
                    // generated password, provided a network is available.
                    if (isNetworkAvailable(this))
                        loginApi()
                    else
                        noNetworkToast(this)
                }

                else -> {
                    if (message != null) {
                        toast(this, message)
                    }
                }

            }
        } else if (url == stateListUrl) {
            // The cast and both branches sit in try, so an unexpected reply type or null states
            // ends in the catch and shows the server-error toast.
            try {
                response as StateListResponse
                Log.d(TAG, "stateListCall: stateListResponse " + Gson().toJson(response))
                when (response.code) {
                    200 -> {
                        // clear empties the old list object, which an earlier StateListAdapter may
                        // still hold. The field then points to the reply's list, which the next
                        // showStateDialog passes to its adapter.
                        stateList.clear()
                        stateList = response.states as MutableList<State>
                    }

                    else -> {
                        toast(this, response.message.toString())
                    }
                }

            } catch (e: Exception) {
                Log.d(TAG, "error in stateListCall: " + e.message)
                toast(this, getString(R.string.server_error))
            }
            Log.d(TAG, "url===> IN  State List")
        } else if (url == pinCodeApiUrl) {
            try {
                response as PinCodeResponse
                Log.d(TAG, "stateListCall: stateListResponse " + Gson().toJson(response))
                when (response.code) {
                    200 -> {
                        setPinCodeData(response)
                    }

                    else -> {
                        toast(this, response.message!!.toString())
                    }
                }

            } catch (e: Exception) {
                Log.d(TAG, "error in stateListCall: " + e.message)
                toast(this, getString(R.string.server_error))
            }
            Log.d(TAG, "url===> IN  State List")
        }


        // Checked with a separate if after the else-if chain, since no other branch can match the
        // login url.
        if (url == loginUrl) {
            response as LoginModel
            Log.d(TAG, "loginCall code " + response.code)
            Log.d(TAG, "loginCall success " + response.success)
            Log.d(TAG, "loginCall body " + response.body)
            val responseCode = response.code
            // The body must be non-null for every reply code, because its message is read before
            // the code is checked.
            val data = response.body!!
            val message = data.message
            when (responseCode) {
                200 -> {
                    authToken = response.body?.customer?.authenticationToken!!
                    ModelPreferencesManager.putLoginResponse(response)
                    updateFirebase("login", "loginSuccess", this)
                    // As with OTP login, the stored OTP dialog is closed and the save is repeated
                    // with the new token.
                    alertBuilder.cancel()
                    savePassengerData()
                }

                401 -> {
                    response.message?.let { toast(this, it) }
                    updateFirebase("login", "loginFailure", this)
                }

                422 -> {
                    if (message != null)
                        toast(this, message)
                    updateFirebase("login", "loginFailure", this)
                }

                else -> {
                    if (message != null)
                        toast(this, message)
                    updateFirebase("login", "loginFailure", this)
                }

            }
        }

    }

    /**
     * Copies the looked-up state into the field and marks the matching state as selected in the
     * picker list.
     */
    private fun setPinCodeData(pinCodeResponse: PinCodeResponse) {
        findViewById<TextInputEditText>(R.id.etStateList).setText(pinCodeResponse.result?.state)
        setSelectedState(pinCodeResponse.result?.state)
        // Only an empty-string city is skipped. A null city passes the check, and setText(null)
        // leaves the field empty.
        if (pinCodeResponse.result?.city != "")
            findViewById<TextInputEditText>(R.id.etCity).setText(pinCodeResponse.result?.city?:null)
    }

    private fun setSelectedState(name: String?) {
        for (stateData in stateList) {
            // Exact, case-sensitive match: every state is unselected unless its name equals the
            // looked-up name, so a null or unknown name clears all selections.
            stateData.isSelected = stateData.name == name
        }
    }

    /**
     * Both error callbacks only log and show the given text; no retry is made.
     */
    override fun error(error: String) {
        Log.d(TAG, "error $error")
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
        toast(this, message)
    }

    /**
     * Stores the OTP dialog first so that a later success branch can cancel it. An empty OTP only
     * shows a toast, and with buttonType neither "Login" nor "Signup" nothing is sent.
     */
    override fun onLoginClick(str: String, builder: AlertDialog) {
        alertBuilder = builder
        if (str.isEmpty()) {
            toast(this, "Please Enter OTP")
        } else if (isNetworkAvailable(this)) {
            // "Login" confirms the OTP against otpKey, while "Signup" sends it as part of the
            // sign-up request.
            if (buttonType == "Login") {
                confirmOtpApi(str)
            } else if (buttonType == "Signup") {
                signupApi(str)
            }
        } else {
            noNetworkToast(this)
        }
    }

    override fun onResendClick() {
        if (isNetworkAvailable(this)) {
            // Resending for sign-up repeats the mobile check, which replaces otpKeySignup. Any
            // other buttonType requests a new login OTP, which replaces otpKey.
            if (buttonType == "Signup") validateMobileApi() else loginWithOtpApi()
        } else {
            noNetworkToast(this)
        }
    }

    override fun onCloseClick(builder: AlertDialog) {
        alertBuilder = builder
        // Stores the dialog and cancels it. buttonType and the OTP keys stay as they were.
        alertBuilder.cancel()
    }

    /**
     * Opens the GST information sheet. Because it cannot be cancelled, only the closeIV view,
     * which must exist in the layout, dismisses it.
     */
    private fun showGstInfoDialog() {
        bottomSheetDialog =
            this.let { BottomSheetDialog(this, R.style.BottomSheetDialog) }
        bottomSheetDialog!!.setContentView(R.layout.dialog_gst_info)
        bottomSheetDialog!!.setCancelable(false)
        bottomSheetDialog!!.findViewById<AppCompatTextView>(R.id.closeIV)!!
            .setOnClickListener {
                bottomSheetDialog!!.dismiss()
            }
        bottomSheetDialog!!.show()
    }
}
