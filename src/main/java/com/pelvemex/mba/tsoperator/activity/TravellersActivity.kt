package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.adapter.TravellersAdapter
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.TravellersList
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mba.garudtravel.R
import kotlinx.android.synthetic.main.activity_travellers.*

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    DialogMultiButtonListener, ApiListener, AlertOTPDialogListener {

    private val TAG: String = TravellersActivity::class.java.simpleName
    private var authToken = ""
    private var emailAddress: String = ""
    private var phoneNumber: String = ""
    private var firstName: String = ""
    private var age: String = ""
    private val emergencyName: String = "test"
    private var totalFare = "0.0"
    private var totalFareReturn = "0.0"
    private var returnDate: String = ""
    private var gstNumber: String = ""
    private var registrationName: String = ""
    private var taxStatus: String = ""
    private var journeyDate: String = ""
    private var idCardList: List<FeedbackType> = ArrayList()
    private var idCardNames: List<String?> = ArrayList()
    private var selectedTravellers = ArrayList<TravellersList>()
    private lateinit var travellersAdapter: TravellersAdapter
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var dialog: Dialog? = null
    private var alertBuilder: AlertDialog? = null
    private var colorCodes = AppColorCodes()
    private var source: String = ""
    private var destination: String = ""
    private val deviceId: String = ""
    private val platform: String = "Android"
    private lateinit var travellersList: List<Travellers>
    private var layoutManager: RecyclerView.LayoutManager? = null
    private lateinit var schedules: Result
    private var existingCustomerType: String? = null
    private var journeyDateReturn: String? = null
    private var travellersListReturn: List<Travellers?>? = null
    private var schedulesReturn: Result? = null
    private var stateListUrl: String? = ""
    private var isGstApplicable: Boolean = false
    private var isWPSwitchOn: Boolean = false
    private var isWakeupOn: Boolean = false
    private var otpKey = ""
    private var otpKeySignup = ""
    private var buttonType = ""
    private var validateMobileUrl: String? = null
    private var loginUrl: String? = null
    private var signupUrl: String? = null
    private var loginWithOtpUrl: String? = null
    private var confirmOtpUrl: String? = null
    private var passportTag: String? = null
    private var passportPosition: Int? = null
    var stateList: List<State> = ArrayList()
    private var pinCodeApiUrl: String = ""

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
            val color = Color.parseColor(colorCodes.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.pelvemex.mba.tsoperator.R.layout.activity_travellers)

        init()
        setColorTheme()
        countryCodeSpinner()
        setTravellersAdapter()
        setTravellersAdapterReturn()
        updateFirebase("passengerpage", "passengerPage", this)
    }


}
