/*
 * Hosts the bottom-navigation home screen and routes results from other screens into its first
 * child fragment. onCreate shows a stored cloud message once and then clears it from preferences.
 * It then wires the tabs to the nav controller, tints them from the saved colour codes and hides
 * the bookings or contact tabs according to AppData flags. It also fetches an FCM token when none
 * is stored and records whether virtual payment applies. Back presses on the home tab go through
 * an exit dialog whose buttons call okClick or cancelClick, and attachBaseContext applies the
 * saved language before any of this runs.
 */
package com.pelvemex.mba.tsoperator.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.ui.home.HomeFragment
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.MyContextWrapper
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale

class HomeActivity : AppCompatActivity(), ApiListener, AlertDialogListener {

    private val TAG: String = HomeActivity::class.java.simpleName
    private var dialog: AlertDialog? = null

    companion object {
        /**
         * Shared static reference set in onCreate; both helpers below read it, so calling them
         * before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var navView: BottomNavigationView
        fun removeTextLabel() {
            // Looks up the tab's item view by menu id and hides it only when the found view is a
            // menu item view; if the id is absent, findViewById returns null, the is-check fails
            // and nothing happens.
            val bottomNavigationMenuView = navView.findViewById(R.id.navigation_my_booking) as View?
            if (bottomNavigationMenuView is MenuView.ItemView) {
                val item = bottomNavigationMenuView as ViewGroup
                bottomNavigationMenuView.gone()
            }
        }

        fun removeTextLabel2() {
            // Same lookup-and-hide as removeTextLabel, applied to the contact tab.
            val bottomNavigationMenuView = navView.findViewById(R.id.navigation_contact_us) as View?
            if (bottomNavigationMenuView is MenuView.ItemView) {
                val item = bottomNavigationMenuView as ViewGroup
                bottomNavigationMenuView.gone()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        Log.d("TAG", "onCreate: default shared prefrence ${ModelPreferencesManager.getSelectedLanguage()}")

        Log.d("navigated back", "abcd")

        val cloudMessage =
            ModelPreferencesManager.getString("pref cloud message")

        // A stored non-empty message triggers the popup; showNotificationAlert clears the stored
        // value, so the popup appears once per received message.
        if (cloudMessage != null) {
            val length = ModelPreferencesManager.getString("pref cloud message")?.length ?: 0
            if (length > 0) {
                showNotificationAlert()
                Log.d(
                    "sos",
                    ModelPreferencesManager.getString("pref cloud message").toString()
                )
            }
        }


        // Must be assigned before removeTextLabel and removeTextLabel2 run further down, since
        // they read this companion field.
        navView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        val appBarConfiguration = AppBarConfiguration.Builder(
            R.id.navigation_home,
            R.id.navigation_my_booking,
            R.id.navigation_more,
            R.id.navigation_contact_us
        )
            .setDrawerLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()

        navView.setupWithNavController(navController)
        // The bookings tab is preselected only when the caller asked for it, the user has a
        // general login and the tab is still visible.
        val isViewMyBookings = intent.getBooleanExtra("isViewMyBookings", false)
        if (AppData.isGeneralLogin && isViewMyBookings
            && navView.findViewById<View>(R.id.navigation_my_booking).visibility == View.VISIBLE
        ) {
            navView.selectedItemId = R.id.navigation_my_booking
        }

        val appColorCodes = ModelPreferencesManager.getAppColorResponse()
        if (appColorCodes != null) {
            // Unchecked items use the shadow colour and the checked item uses navBgColor;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading hash.
            val navigationViewIconItemTintListAppColor: ColorStateList =
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    ), intArrayOf(
                        ContextCompat.getColor(
                            this,
                            R.color.colorBlackShadow
                        ), Color.parseColor(
                            appColorCodes.navBgColor
                        )
                    )
                )

            navView.itemIconTintList = navigationViewIconItemTintListAppColor
            navView.itemTextColor = navigationViewIconItemTintListAppColor
        }

        // Hides whole tab item views rather than just their labels: bookings without a general
        // login, contact when showContactUs is false.
        if (!AppData.isGeneralLogin)
            removeTextLabel()
        if (!AppData.showContactUs)
            removeTextLabel2()

        AppData.addMoney = false

        // Fetches a token only when none is stored; a successful non-empty result is saved, so
        // later launches skip this block.
        val token = ModelPreferencesManager.getString("pref fcm token")
        if (token == null || token.isEmpty()) {

            val firebaseMessaging = FirebaseMessaging.getInstance()
            firebaseMessaging.setAutoInitEnabled(true)

            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener {
                // On failure the task's exception is logged and the listener returns without
                // storing anything, so the next onCreate tries again.
                if (!it.isSuccessful) {
                    Log.w(
                        "TAG",
                        "getInstanceId failed",
                        it.getException()
                    )
                    return@OnCompleteListener
                }


                if (!it.result.isNullOrEmpty()) {
                    ModelPreferencesManager.putString("pref fcm token", it.result!!)
                }

                val msg = it.result
                Log.d("TAG", msg!!)
            })
        }
        // Resets the date fields each time this activity is created, so earlier date choices do
        // not carry over.
        AppData.nextDate = ""
        AppData.arrivalDate = ""

        isVirtualPaymentEnabled(AppData.payment_types)


    }


    /**
     * Both error callbacks only log the text and show it as a toast.
     */
    override fun error(error: String) {
        Log.d(TAG, "error $error")
        toast(error)

    }

    override fun success(url: String, response: Any) {

    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
        toast(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK is ignored. A screen tag in the data marks a calendar
        // result, and its absence marks a city selection.
        if (resultCode == Activity.RESULT_OK) {
            var selectedCityType = ""
            var selectedCityName = ""
            var selectedCityId = ""

            if (data?.getStringExtra(getString(R.string.SCREEN_TAG)) != null) {
                val screen = data.getStringExtra(getString(R.string.SCREEN_TAG))
                if (CalendarActivity.TAG == screen) {
                    val dateSelected = data.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                    // Assumes the nav host's first child fragment is HomeFragment; the cast throws
                    // ClassCastException if another destination is first.
                    val navHostFragment: NavHostFragment =
                        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                                as NavHostFragment
                    val fragment2: Fragment? = navHostFragment.childFragmentManager.fragments[0]
                    (fragment2 as HomeFragment).getCalenderDate(dateSelected)
                }

            } else {
                // toString on a missing extra yields the text "null", for example selectedCityType
                // "null". That matches neither selection string, so nothing is saved, but it is
                // still passed to HomeFragment.
                selectedCityType =
                    data?.getStringExtra(getString(R.string.SELECTED_CITY_TYPE)).toString()
                selectedCityName =
                    data?.getStringExtra(getString(R.string.SELECTED_CITY_NAME)).toString()
                selectedCityId =
                    data?.getStringExtra(getString(R.string.SELECTED_CITY_ID)).toString()

                // Source and destination picks are saved under separate preference keys before
                // HomeFragment is told, so the values persist beyond this result.
                if (selectedCityType == this.getString(R.string.selectSource)) {
                    ModelPreferencesManager.putString("pref source", selectedCityName)
                    ModelPreferencesManager.putString("pref source id", selectedCityId)

                } else if (selectedCityType == this.getString(R.string.selectDestination)) {
                    ModelPreferencesManager.putString("pref dest", selectedCityName)
                    ModelPreferencesManager.putString("pref dest id", selectedCityId)
                }

                // Update received data in Home Screen search bus organiser
                Log.d(
                    TAG,
                    "selectedCityName=> $selectedCityName selectedCityId $selectedCityId selectedCityType $selectedCityType"
                )


                val navHostFragment: NavHostFragment =
                    supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val fragment2: Fragment? = navHostFragment.childFragmentManager.fragments[0]
                (fragment2 as HomeFragment).getDataFromActivity(
                    selectedCityId,
                    selectedCityName,
                    selectedCityType
                )
            }
        }


    }

    override fun onBackPressed() {
        Log.d("back pressed", "12345")
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        // Reads the live nav view here rather than the companion field; only the home tab asks for
        // confirmation, and every other tab uses default back handling.
        when (navView.selectedItemId) {
            R.id.navigation_home -> {
                // Kept in the field so okClick and cancelClick can close this dialog.
                dialog = DialogUtils.alertFunction(
                    this, resources.getString(R.string.exit),
                    resources.getString(R.string.wantToExit),
                    resources.getString(R.string.yes),
                    resources.getString(R.string.no), this
                )

            }

            R.id.navigation_my_booking -> {
                super.onBackPressed()

            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun okClick() {
        if (null != dialog && dialog!!.isShowing) {
            dialog!!.cancel()
        }
        // finish closes this activity, and finishAffinity also finishes the activities below it in
        // the task with the same affinity, so the exit confirmation leaves the app.
        finish()
        finishAffinity()
    }

    override fun cancelClick() {
        if (null != dialog && dialog!!.isShowing) {
            dialog!!.cancel()
        }
    }

    /**
     * Builds a non-cancelable popup from the stored cloud message and image, so only its cancel
     * button dismisses it.
     */
    private fun showNotificationAlert() {

        val fcmImage = ModelPreferencesManager.getString("pref cloud image")
        val fcmMessage = ModelPreferencesManager.getString("pref cloud message")


        val context: Context = this
        val build = AlertDialog.Builder(context)
        val dialog = build.create()
        val inflater = LayoutInflater.from(context)
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.popup_notification, null)
        // The cancel button takes the saved iconsAndButtonsColor when one is stored and otherwise
        // keeps its layout colour.
        var appColorModelResponse: AppColorCodes? = null
        dialog.setCancelable(false)
        appColorModelResponse = ModelPreferencesManager.getAppColorResponse()
        appColorModelResponse?.iconsAndButtonsColor?.let { buttonColor ->
            view.findViewById<TextView>(R.id.cancel_button).setTextColor(
                Color.parseColor(
                    buttonColor
                )
            )
        }

        // Picks a layout by length. For example, a 95-character message goes into the small text
        // view, while a 96-character message is shown in the scrollable view; an empty message
        // hides both.
        if (fcmMessage.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.fcm_small_message).visibility = View.GONE
            view.findViewById<ScrollView>(R.id.fcm_big_message_scroll).visibility = View.GONE
        } else if (fcmMessage.length <= 95) {
            view.findViewById<TextView>(R.id.fcm_small_message).visibility = View.VISIBLE
            view.findViewById<ScrollView>(R.id.fcm_big_message_scroll).visibility = View.GONE
            view.findViewById<TextView>(R.id.fcm_small_message).text = fcmMessage
        } else {
            view.findViewById<TextView>(R.id.fcm_small_message).visibility = View.GONE
            view.findViewById<ScrollView>(R.id.fcm_big_message_scroll).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.fcm_big_message).text = fcmMessage
        }

        if (fcmImage.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.fcm_image).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.fcm_image).visibility = View.VISIBLE
            // Glide loads the image asynchronously into the popup's image view.
            Glide.with(this)
                .load(fcmImage)
                .into(view.findViewById(R.id.fcm_image))
        }

        // Cleared before the dialog is shown, so the message will not reappear on the next
        // onCreate even if this popup is left open.
        ModelPreferencesManager.putString("pref cloud message", null)
        ModelPreferencesManager.putString("pref cloud image", null)

        // This local dialog shadows the activity's dialog field, so okClick and cancelClick never
        // touch this popup.
        view.findViewById<TextView>(R.id.cancel_button).setOnClickListener { dialog.cancel() }
        dialog.setView(view)
        dialog.show()
    }

    fun setLanguage(lang: String) {
        // Changes the JVM default locale and this activity's resource configuration in place;
        // texts that are already displayed keep their old language until they are set again.
        val locale = Locale(lang)
        Locale.setDefault(locale)
        var resources = resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.getDisplayMetrics())
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate, so every resource lookup in this activity resolves in the language
        // saved in preferences.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ModelPreferencesManager.getSelectedLanguage()))
    }

    private fun isVirtualPaymentEnabled(payment_types: String?) {
        Log.d("TAG", "isVirtualPaymentEnabled: ${payment_types?.contains("Rb Pass")}")
        // Case-sensitive substring test. For example, "Cash,Rb Pass" stores true, while null or
        // "rb pass" stores false.
        if (payment_types != null && payment_types.contains("Rb Pass")) {
            ModelPreferencesManager.putVirtualPayment(true)
        } else {
            ModelPreferencesManager.putVirtualPayment(false)
        }
    }
}
