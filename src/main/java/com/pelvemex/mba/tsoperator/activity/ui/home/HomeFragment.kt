/*
 * Runs the home screen of a trip search: choosing origin and destination cities, an onward date
 * and an optional return date, then starting a route search, along with an offers carousel, recent
 * searches, hire shortcuts and a chat popup. onCreateView wires the views, applies configuration
 * from AppData and stored colors, and, when autocomplete is off, requests city pairs. That
 * request's success callback builds origin and destination lists, stores them in
 * ModelPreferencesManager and then requests deals. City and date pickers are separate activities
 * started for a result, and their choices come back through getDataFromActivity and
 * getCalenderDate. Source, destination, their ids and the return date live in fields that init and
 * getPrefData reload from preferences. navigateToAvailableRoute writes those fields back, records
 * an offline recent search and opens AvailableRoutesActivity.
 */
package com.pelvemex.mba.tsoperator.activity.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.CalendarActivity
import com.pelvemex.mba.tsoperator.activity.CityActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.activity.PackageBooking
import com.pelvemex.mba.tsoperator.adapter.OffersAdapter
import com.pelvemex.mba.tsoperator.adapter.RecentSearchAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogListListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.ContactConfiguration
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage
import com.pelvemex.mba.tsoperator.pojo.deals.DealsModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Destination
import com.pelvemex.mba.tsoperator.pojo.destination_pair.DestinationPairModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Origin
import com.pelvemex.mba.tsoperator.pojo.destination_pair_single.SingleDestinationPair
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getDealsDialogVisibility
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.common.getTodayDateDMMMYHm12
import com.pelvemex.mba.tsoperator.util.common.getTomorrowDate
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageClickListener
import com.synnapps.carouselview.ImageListener

import java.net.HttpURLConnection
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Acts as its own listener for view clicks, adapter items (OnItemClickListener), network callbacks
 * (ApiListener) and deals dialog buttons (DialogListListener), so each callback has to route by
 * view id, view tag or request URL.
 */
class HomeFragment : Fragment(), OnItemClickListener, View.OnClickListener, ApiListener, DialogListListener {
    private lateinit var root: View
    private lateinit var tvCurrentDate: TextView
    private lateinit var tvSrc: TextView
    private lateinit var tvDest: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var imageWhatsup: ImageView
    /**
     * Set from AppData.offerPages in onCreateView or setOfferAdapter; the carousel and adapter
     * callbacks index into it by position, so it must be assigned before any of them fire.
     */
    private lateinit var offersList: List<OfferPage>
    /**
     * Rebuilt from scratch on every city change and stored with putDestinationCity; being
     * lateinit, it is read only after one of the builders has assigned it.
     */
    private lateinit var destinationList: MutableList<Destination>
    /**
     * The three request strings below let success tell which call a response belongs to; each is
     * overwritten whenever its call is made again.
     */
    private var destinationPairUrl = ""
    private var singleDestinationPairUrl = ""
    private var dealsUrl = ""
    /**
     * Set to true after a new source is picked, so init leaves the emptied destination field alone
     * instead of refilling it from preferences; picking a destination sets it back to false.
     */
    private var clear = false
    private lateinit var tvRecentSearchTitle: TextView
    private lateinit var tvOptional: TextView
    private lateinit var layoutParent: LinearLayout

    private lateinit var layoutManagerRecentSearch: RecyclerView.LayoutManager
    private lateinit var layoutManagerOffers: RecyclerView.LayoutManager
    private lateinit var offersAdapter: OffersAdapter
    /**
     * Recent searches shown in the horizontal list; setRecentSearchAdapter refills it from AppData
     * when a customer is logged in, or from the offline store otherwise.
     */
    private var recentSearchList: List<RecentSearch> = ArrayList<RecentSearch>()
    private lateinit var recentSearchAdapter: RecentSearchAdapter

    /**
     * Current route endpoints: names and ids travel together and are swapped, reloaded from
     * preferences and written back as a set.
     */
    private var source: String = ""
    /**
     * Customer token copied from the stored login response and passed to the deals dialog.
     */
    private var authToken: String = ""

    private var sourceId: String = ""
    private var destination: String = ""
    private var destinationId: String = ""

    /**
     * Holds "Single" or "Round", set just before CalendarActivity opens, so getCalenderDate knows
     * whether the returned date is the onward date or the return date.
     */
    private var selectedDateType = ""
    /**
     * Return date in the form getDateYMD produces, or empty; it is persisted as "pref return date"
     * on each search.
     */
    private var returnDate = ""

    /**
     * Sent as string query values with the destination pair call; init replaces appBimaEnabled
     * with AppData.isBimaEnabled whenever that is set.
     */
    private var appBimaEnabled = "false"
    private var responseFormat = "true"
    /**
     * Stays empty in this class and is sent as is with the destination pair call.
     */
    private var deviceId = ""
    /**
     * Assigned in showPopup before the dialog is shown; the close and chat listeners dismiss it.
     */
    private lateinit var alertDialog: AlertDialog
    /**
     * City pairs from the last destination pair response; createSourceList and
     * createDestinationList derive origins and destinations from it.
     */
    private var resultList: List<com.pelvemex.mba.tsoperator.pojo.destination_pair.Result> =
        mutableListOf()

    /**
     * Cached autocomplete cities, which the swap button uses to rebuild destinations without
     * another request.
     */
    private var singleDestinationPairList: List<SingleDestinationPair> = mutableListOf()

    /**
     * Origins built by createSourceList or createSourceListSingle; in autocomplete mode they are
     * also the pool of candidate destinations.
     */
    private var originList: MutableList<Origin> = mutableListOf()

    /**
     * Decides whether recent searches come from AppData or from the offline store; init sets it to
     * true when a customer token is stored.
     */
    private var isCustomerLoggedIn: Boolean = false
    /**
     * Applies stored theme colors to the search button, header, title, date shortcuts and section
     * title, then tints the three hire icons with the nav color. Nothing changes when no color
     * response is stored. It needs root to be inflated already, and Color.parseColor throws
     * IllegalArgumentException for a malformed navBgColor, which is not caught here.
     */
    fun setColorTheme() {
        ModelPreferencesManager.getAppColorResponse()?.apply {
            changeColorCode(iconsAndButtonsColor, root.findViewById(R.id.btnSearch), 11, textTitleColor)
            // A true hideHomeBackgroundColor makes the header transparent and skips the themed
            // color; null or false uses homeBgColor instead.
            if(AppData.hideHomeBackgroundColor != null && AppData.hideHomeBackgroundColor == true){
                root.findViewById<LinearLayout>(R.id.layout_home_header).setBackgroundColor(Color.TRANSPARENT)
            }
            else changeColorCode(homeBgColor, root.findViewById(R.id.layout_home_header), 4, textTitleColor)
            changeColorCode(homeHeadingTextColor, root.findViewById(R.id.tvTitle), 0, textFieldPlaceholderColor)
            changeColorCode(
                iconsAndButtonsColor,
                root.findViewById(R.id.tvTodayDate),
                0,
                iconsAndButtonsColor
            )
            changeColorCode(
                iconsAndButtonsColor,
                root.findViewById(R.id.tvTomorrowDate),
                0,
                iconsAndButtonsColor
            )
            changeColorCode(
                homeHeadingTextColor,
                root.findViewById(R.id.tvRecentSearchTitle),
                0,
                sectionHeaderTextColor
            )

            // SRC_IN keeps each icon's shape through its alpha but replaces its pixels with the
            // nav color.
            val navColor = Color.parseColor(navBgColor)
            root.findViewById<ImageView>(R.id.bus_hire_btn).setColorFilter(navColor, PorterDuff.Mode.SRC_IN)
            root.findViewById<ImageView>(R.id.package_btn).setColorFilter(navColor, PorterDuff.Mode.SRC_IN)
            root.findViewById<ImageView>(R.id.car_hire_btn).setColorFilter(navColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Inflates the layout, wires views and listeners, applies AppData flags and colors, starts the
     * city pair request when autocomplete is off, and sets up the offers carousel. It returns
     * root, which the other methods reuse for every lookup.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Every view lookup in this fragment goes through root, so it is inflated and stored
        // before anything else runs.
        root = inflater.inflate(R.layout.fragment_home, container, false)
        tvCurrentDate = root.findViewById(R.id.tvSelectDate)
        tvSrc = root.findViewById(R.id.tvSource)
        tvDest = root.findViewById(R.id.tvDestination)
        progressBar = root.findViewById(R.id.progress_bar)
        tvRecentSearchTitle = root.findViewById(R.id.tvRecentSearchTitle)
        tvOptional = root.findViewById(R.id.tvOptional)
        layoutParent = root.findViewById(R.id.layout_parent)
        // The onward date starts as today; getCalenderDate and the day shortcuts replace it later.
        root.findViewById<TextView>(R.id.tvSelectDate).text = getTodayDate()
        imageWhatsup = root.findViewById(R.id.img_whatsup_chat)


        updateFirebase("home", "home", context!!.applicationContext)
        // init runs before setColorTheme and setRecentSearchAdapter because it decides logo
        // visibility and sets isCustomerLoggedIn, which the recent search list depends on.
        init()

        // Labels on the host activity are removed when general login or contact-us is turned off
        // in AppData.
        if (!AppData.isGeneralLogin) {
            HomeActivity.removeTextLabel()
        }

        if (!AppData.showContactUs) {
            HomeActivity.removeTextLabel2()
        }
        //update the app colors on screen
        setColorTheme()
        // init has already called getPrefData, so this call reloads the same stored values.
        getPrefData()

        //Firebase log event
        requireActivity().firebaseLogEvent("home_page", "home_page", "home page")

        // The chat button shows only when AppData enables it. Its icon is the configured
        // chat_bubble image when one exists, and otherwise the layout's own image.
        if (AppData.isWhatsappChatEnabled) {
            imageWhatsup.visibility = View.VISIBLE
            val chatConfig = ModelPreferencesManager.getChatConfig()
            if (chatConfig != null && chatConfig.chatConfiguration != null && chatConfig.chatConfiguration?.chat_bubble != null) {
                Glide.with(this).load(chatConfig.chatConfiguration!!.chat_bubble).into(imageWhatsup)
            }
        } else {
            imageWhatsup.visibility = View.GONE
        }

        setRecentSearchAdapter(root)
        clickListener(root)

        // In autocomplete mode no city pairs are fetched here; tapping the source field requests
        // them instead. Without a network only a toast is shown, and the stored city lists stay as
        // they were.
        if (lifecycleActivity?.isNetworkAvailable()!!) {
            if (!AppData.searchAutocomplete) {
                destinationPairApi()
            }
        } else {
            lifecycleActivity?.noNetworkToast()
        }


        // The carousel appears only when AppData has at least one offer page; any exception while
        // wiring it hides the carousel again.
        if (AppData.offerPages != null && AppData.offerPages?.isNotEmpty()!!) {
            root.findViewById<CarouselView>(R.id.carouselView).visible()
            try {
                offersList = mutableListOf()

                offersList = AppData.offerPages!!

                // Loads each page's bigImageUrl, stretched to fill the slot.
                val imageListener = object : ImageListener {
                    override fun setImageForPosition(position: Int, imageView: ImageView) {
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                        Glide.with(lifecycleActivity!!)
                            .load(offersList[position].bigImageUrl)
                            .into(imageView)
                    }
                }

                root.findViewById<CarouselView>(R.id.carouselView).setImageListener(imageListener)

                root.findViewById<CarouselView>(R.id.carouselView).setImageClickListener(object : ImageClickListener {
                    override fun onClick(position: Int) {
                        if (offersList[position].actionURL != null && offersList[position].actionURL!!.isNotEmpty()) {
                            try {
                                if (offersList[position].actionURL!!.startsWith("https://") || offersList[position].actionURL!!.startsWith(
                                        "http://"
                                    )
                                ) {
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(offersList[position].actionURL)
                                        )
                                    )
                                } else {
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://" + offersList[position].actionURL)
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                Log.d(
                                    TAG,
                                    "Error opening URL " + e.message
                                )
                            }
                        } else {
                            // An offer without an action URL shows its big image in a dialog
                            // instead.
                            offersList[position]?.bigImageUrl?.let { bigImageUrl ->
                                lifecycleActivity?.let { it1 ->
                                    DialogUtils.imageDialog(it1, bigImageUrl)
                                }
                            }
                        }
                    }
                })
                // The page count equals the number of offer pages, matching the positions used to
                // index offersList.
                root.findViewById<CarouselView>(R.id.carouselView).setPageCount(AppData.offerPages!!.size)
            } catch (exceptionMsg: Exception) {
                Log.d(
                    TAG,
                    "exceptionMsg " + exceptionMsg.message
                )
                root.findViewById<CarouselView>(R.id.carouselView).gone()
            }

        } else {
            root.findViewById<CarouselView>(R.id.carouselView).gone()
        }

        return root
    }

    /**
     * Each time the screen returns, re-selects the home tab and reruns init and the recent search
     * list. This makes preference values and recent searches written since the last visit show up,
     * for example those stored by navigateToAvailableRoute.
     */
    override fun onResume() {
        super.onResume()
        lifecycleActivity!!.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_home).isChecked = true
        Log.d(TAG, "recentSearchList ${recentSearchList.size}")
        init()
        setRecentSearchAdapter(root)
    }

    /**
     * Builds the destination pair call with the bima flag, response format and device id, and
     * records its request string in destinationPairUrl for success to match. It then hands the
     * call to ApiRepo.callRetrofit with this fragment as listener, along with the progress bar. An
     * activity must be attached, since the `!!` on its context throws otherwise.
     */
    private fun destinationPairApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.destinationPair(appBimaEnabled, responseFormat, deviceId)
        destinationPairUrl = call.request().toString();
        Log.d(
            TAG,
            "destinationPairCall: destinationPairUrl $destinationPairUrl"
        )
        ApiRepo.callRetrofit(
            call,
            this,
            destinationPairUrl,
            lifecycleActivity?.applicationContext!!,
            progressBar,
            lifecycleActivity as AppCompatActivity
        )
    }

    /**
     * Same flow for the autocomplete city list; success turns its response into origins and opens
     * the source picker.
     */
    private fun singleDestinationPairApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.singleDestinationPair()
        singleDestinationPairUrl = call.request().toString()
        Log.d(
            TAG,
            "singleDestinationPairCall: singleDestinationPairUrl $singleDestinationPairUrl"
        )
        ApiRepo.callRetrofit(
            call,
            this,
            singleDestinationPairUrl,
            lifecycleActivity?.applicationContext!!,
            progressBar,
            lifecycleActivity as AppCompatActivity
        )
    }

    /**
     * Requested after either city list arrives; success filters its coupons for the first-booking
     * dialog.
     */
    private fun dealsApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.deals()
        dealsUrl = call.request().toString();
        Log.d(
            TAG,
            "dealsCall: dealsUrl $dealsUrl"
        )
        ApiRepo.callRetrofit(
            call,
            this,
            dealsUrl,
            lifecycleActivity?.applicationContext!!,
            progressBar,
            lifecycleActivity as AppCompatActivity
        )
    }

    /**
     * Refreshes the screen from stored state and AppData: route fields from preferences, logo
     * layout, background image, return date row, bima flag, login flag and package card. It runs
     * from onCreateView and from every onResume, so each step here must be safe to repeat.
     */
    private fun init() {
        getPrefData()
        root.findViewById<TextView>(R.id.tvSource).text = source
        // While clear is true, a freshly picked source has emptied the destination, and the stored
        // destination must not come back.
        if (!clear) {
            root.findViewById<TextView>(R.id.tvDestination).text = destination
        }

        // A true hideBusTicketText hides the title and the small logo and shows the centered logo,
        // preferring mobileHomeLogoCenterURL over bigLogo. Otherwise the small logo gets
        // mobileHomeLogoURL, or bigLogo when that is empty.
        if (AppData.hideBusTicketText != null && AppData.hideBusTicketText!!) {
            if (!AppData.mobileHomeLogoCenterURL.isNullOrEmpty()) {
                root.findViewById<TextView>(R.id.tvTitle).gone()
                root.findViewById<ImageView>(R.id.img_logo).gone()
                root.findViewById<ImageView>(R.id.img_center_logo).visible()
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.mobileHomeLogoCenterURL).into(root.findViewById<ImageView>(R.id.img_center_logo))
                }
            } else {
                root.findViewById<TextView>(R.id.tvTitle).gone()
                root.findViewById<ImageView>(R.id.img_logo).gone()
                root.findViewById<ImageView>(R.id.img_center_logo).visible()
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.bigLogo).into(root.findViewById<ImageView>(R.id.img_center_logo))
                }
            }
        } else {
            if (!AppData.mobileHomeLogoURL.isNullOrEmpty()) {
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.mobileHomeLogoURL).into(root.findViewById<ImageView>(R.id.img_logo))
                }
            } else {
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.bigLogo).into(root.findViewById<ImageView>(R.id.img_logo))
                }
            }
        }
        // Same choice again; `== true` treats null as false, exactly like the null check above, so
        // both blocks take the same branch.
        if (AppData.hideBusTicketText == true) {
            if (!AppData.mobileHomeLogoCenterURL.isNullOrEmpty()) {
                root.findViewById<TextView>(R.id.tvTitle).gone()
                root.findViewById<ImageView>(R.id.img_logo).gone()
                root.findViewById<ImageView>(R.id.img_center_logo).visible()
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.mobileHomeLogoCenterURL).into(root.findViewById<ImageView>(R.id.img_center_logo))
                }
            } else {
                root.findViewById<TextView>(R.id.tvTitle).gone()
                root.findViewById<ImageView>(R.id.img_logo).gone()
                root.findViewById<ImageView>(R.id.img_center_logo).visible()
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.bigLogo).into(root.findViewById<ImageView>(R.id.img_center_logo))
                }
            }
        } else {
            if (!AppData.mobileHomeLogoURL.isNullOrEmpty()) {
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.mobileHomeLogoURL).into(root.findViewById<ImageView>(R.id.img_logo))
                }
            } else {
                lifecycleActivity?.let {
                    Glide.with(it).load(AppData.bigLogo).into(root.findViewById<ImageView>(R.id.img_logo))
                }
            }
        }

        // Both stored popup entries are dropped on every init, so neither survives into a search
        // started from here.
        ModelPreferencesManager.removeString("isRoundTripPopupDetails")
        ModelPreferencesManager.removeString("popupDetails")

        Log.d(
            TAG,
            "backgroundImage===> ${AppData.backgroundImage}"
        )
        // The background image is shown only when AppData has one, and nothing in this class hides
        // it again.
        if (AppData.backgroundImage != null) {
            lifecycleActivity?.let {
                root.findViewById<ImageView>(R.id.img_background).visible()
                root.findViewById<ImageView>(R.id.img_background).scaleType =
                    ImageView.ScaleType.FIT_XY

                Glide.with(it)
                    .load(AppData.backgroundImage)
                    .fitCenter()
                    .into(root.findViewById(R.id.img_background))
            }
        }

        // Only an explicit true shows the return date row; null hides it.
        if (AppData.isRoundTrip != null && AppData.isRoundTrip == true) {
            root.findViewById<LinearLayout>(R.id.layout_return).visible()
        } else {
            root.findViewById<LinearLayout>(R.id.layout_return).gone()
        }

        // Converted to "true" or "false" for the destination pair query; it stays "false" when
        // AppData has no value.
        if (AppData.isBimaEnabled != null) {
            appBimaEnabled = AppData.isBimaEnabled.toString()
            Log.d(TAG, "appBimaEnabled ${appBimaEnabled}")
        }

        //Customer Logged or not check for RecentSearch
        if (ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken != null) {
            isCustomerLoggedIn = true
            Log.d(TAG, "RecentSearch Customer Logged in")
        } else {
            Log.d(TAG, "RecentSearch Customer Not Logged in")
        }

        // The package card shows only for an explicit true allowPackageRequest.
        if (AppData.allowPackageRequest == true) {
            root.findViewById<CardView>(R.id.packagecontent).visibility = View.VISIBLE
        } else {
            root.findViewById<CardView>(R.id.packagecontent).visibility = View.GONE
        }


    }

    /**
     * Copies the stored source and destination names and ids into fields, plus the customer token
     * when a stored login response has one. Each stored string is read with `!!`, which throws
     * when the key returns null, so these keys must already exist.
     */
    private fun getPrefData() {
        //get source
        if (ModelPreferencesManager.getString("pref source")!! != null) {
            source = ModelPreferencesManager.getString("pref source")!!
        }
        //get source id
        if (ModelPreferencesManager.getString("pref source id")!! != null) {
            sourceId = ModelPreferencesManager.getString("pref source id")!!
        }
        //get destination
        if (ModelPreferencesManager.getString("pref dest")!! != null) {
            destination = ModelPreferencesManager.getString("pref dest")!!
        }
        //get destination id
        if (ModelPreferencesManager.getString("pref dest id")!! != null) {
            destinationId = ModelPreferencesManager.getString("pref dest id")!!
        }
        //get auth token
        if (ModelPreferencesManager.getLoginResponse() != null) {
            if (ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken != null) {
                authToken =
                    ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken!!
            }
        }

    }

    /**
     * Routes all thirteen tappable views to onClick below, which branches on view id.
     */
    private fun clickListener(root: View) {
        root.findViewById<FrameLayout>(R.id.btnRotate).setOnClickListener(this)
        root.findViewById<Button>(R.id.btnSearch).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSource).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvDestination).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvTodayDate).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvTomorrowDate).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSelectDate).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSelectReturnDate).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.bus_hire_btn).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.car_hire_btn).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.package_btn).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.img_whatsup_chat).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Swaps source and destination together with their ids, using the names currently
            // shown in the text views; if either is empty, nothing changes. The swapped values are
            // stored, the arrow spins, and the destination choices are rebuilt for the new source.
            R.id.btnRotate -> {
                source = requireView().findViewById<TextView>(R.id.tvSource).text.toString()
                destination =
                    requireView().findViewById<TextView>(R.id.tvDestination).text.toString()

                if (source.isNotEmpty() && destination.isNotEmpty()) {
                    val newSource = destination
                    destination = source
                    source = newSource

                    //swapping source and destination id
                    val newSourceId = destinationId
                    destinationId = sourceId
                    sourceId = newSourceId

                    requireView().findViewById<TextView>(R.id.tvSource).text = source
                    requireView().findViewById<TextView>(R.id.tvDestination).text = destination

                    ModelPreferencesManager.putString("pref source", source)
                    ModelPreferencesManager.putString("pref source id", sourceId)
                    ModelPreferencesManager.putString("pref dest", destination)
                    ModelPreferencesManager.putString("pref dest id", destinationId)

                    val anim =
                        AnimationUtils.loadAnimation(lifecycleActivity, R.anim.rotate_clockwise)
                    requireView().findViewById<ImageView>(R.id.imgRotate).startAnimation(anim)
                    // In autocomplete mode, destinations are every cached city except the new
                    // source, compared after removing ".0" so that "7.0" and "7" match. Otherwise
                    // both lists are rebuilt from resultList.
                    if (AppData.searchAutocomplete) {
                        destinationList = mutableListOf()
                        if (ModelPreferencesManager.getSingleDestinationPairList() != null) {
                            singleDestinationPairList =
                                ModelPreferencesManager.getSingleDestinationPairList()!!
                        }
                        Log.d(
                            TAG,
                            "singleDestinationPairList==> ${singleDestinationPairList.size}"
                        )
                        for (i in singleDestinationPairList.indices) {
                            Log.d(
                                TAG,
                                "${
                                    singleDestinationPairList[i]?.id.toString().replace(".0", "")
                                } ----- ${sourceId.replace(".0", "")}"
                            )
                            if (singleDestinationPairList[i]?.id.toString()
                                    .replace(".0", "") != sourceId.replace(".0", "")
                            ) {
                                val destination = Destination()

                                destination.id = singleDestinationPairList[i].id
                                destination.name = singleDestinationPairList[i].name

                                destinationList.add(destination)
                            }
                        }
                        // An empty result keeps the previously stored destination list.
                        if (destinationList.size > 0) {
                            ModelPreferencesManager.putDestinationCity(destinationList)
                        }
                    } else {
                        createSourceList()
                        createDestinationList()
                    }
                }

            }
            R.id.tvSource -> {
                // Without autocomplete, the picker opens directly with request code 1001. With
                // autocomplete, the city list is fetched first, and its success handler opens the
                // picker with the same code.
                if (!AppData.searchAutocomplete) {
                    val intent = Intent(lifecycleActivity, CityActivity::class.java)
                    intent.putExtra(
                        getString(R.string.CITY_SELECTION_TYPE),
                        getString(R.string.SOURCE_SELECTION)
                    )
                    startActivityForResult(intent, 1001)
                } else {
                    if (lifecycleActivity?.isNetworkAvailable()!!) {
                        singleDestinationPairApi()
                    } else {
                        lifecycleActivity?.noNetworkToast()
                    }
                }
            }
            R.id.tvDestination -> {
                // The guard reads the text view rather than the source field, so a source must be
                // shown before a destination can be chosen.
                val source = requireView().findViewById<TextView>(R.id.tvSource).text
                if (source.isEmpty()) {
                    lifecycleActivity?.toast(resources.getString(R.string.selectSourceFirst))
                } else if (!AppData.searchAutocomplete) {
                    val intent = Intent(lifecycleActivity, CityActivity::class.java)
                    intent.putExtra(
                        getString(R.string.CITY_SELECTION_TYPE),
                        getString(R.string.DESTINATION_SELECTION)
                    )
                    startActivityForResult(intent, 1002)
                } else {
                    createDestinationListSingle()
                }
            }
            // Checks source, destination and onward date in that order, showing a toast for the
            // first one missing, then converts the dates with getDateYMD and starts the search.
            R.id.btnSearch -> {
                val src = requireView().findViewById<TextView>(R.id.tvSource).text
                if (src.isEmpty()) {
                    lifecycleActivity?.toast(resources.getString(R.string.selectSourceCity))
                } else {
                    val dest = requireView().findViewById<TextView>(R.id.tvDestination).text
                    if (dest.isEmpty()) {
                        lifecycleActivity?.toast(resources.getString(R.string.selectDestinationCity))
                    } else {
                        if (tvCurrentDate.text.isEmpty()) {
                            lifecycleActivity?.toast(resources.getString(R.string.pleaseSelectDate))
                        } else {
                            val date = getDateYMD(tvCurrentDate.text.toString())
                            // A filled return field replaces returnDate. An empty one leaves
                            // returnDate as earlier steps set it; img_clear and the day shortcuts
                            // reset it to empty.
                            if (requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text.isNotEmpty()) {
                                returnDate = getDateYMD(
                                    requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text.toString()
                                )
                            }
                            navigateToAvailableRoute(date)
                        }
                    }
                }
            }
            // The today and tomorrow shortcuts set the onward date and search at once when both
            // cities are filled.
            R.id.tvTodayDate -> {
                setTodayDate()
            }
            R.id.tvTomorrowDate -> {
                setTomorrowDate()
            }
            // Request code 1003 is used for the onward date and 1009 for the return date.
            // selectedDateType is set first so that getCalenderDate treats the result correctly.
            R.id.tvSelectDate -> {
                selectedDateType = "Single"
                val intent = Intent(lifecycleActivity, CalendarActivity::class.java)
                intent.putExtra(getString(R.string.TRIP_TYPE), selectedDateType)
                startActivityForResult(intent, 1003)
            }
            R.id.tvSelectReturnDate -> {
                selectedDateType = "Round"
                val intent = Intent(lifecycleActivity, CalendarActivity::class.java)
                intent.putExtra(getString(R.string.TRIP_TYPE), selectedDateType)
                // The current onward date is passed along with the return date request.
                intent.putExtra(getString(R.string.ONWARDS_DATE), tvCurrentDate.text.toString())
                startActivityForResult(intent, 1009)
            }
            // Clearing the return date empties both the field and returnDate, hides this clear
            // icon and shows the optional hint again; getCalenderDate reverses these steps.
            R.id.img_clear -> {
                requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text =
                    getString(R.string.empty)
                returnDate = ""
                requireView().findViewById<ImageView>(R.id.img_clear).gone()
                tvOptional.visible()
            }
            // Each hire button opens PackageBooking with exactly one of its three flags set to
            // true.
            R.id.bus_hire_btn -> {
                val intent = Intent(lifecycleActivity, PackageBooking::class.java)
                intent.putExtra(getString(R.string.bushirepackage), true)
                intent.putExtra(getString(R.string.carhirepackage), false)
                intent.putExtra(getString(R.string.packagehire), false)
                startActivity(intent)
            }
            R.id.car_hire_btn -> {
                val intent = Intent(lifecycleActivity, PackageBooking::class.java)
                intent.putExtra(getString(R.string.bushirepackage), false)
                intent.putExtra(getString(R.string.carhirepackage), true)
                intent.putExtra(getString(R.string.packagehire), false)
                startActivity(intent)
            }
            R.id.package_btn -> {
                val intent = Intent(lifecycleActivity, PackageBooking::class.java)
                intent.putExtra(getString(R.string.bushirepackage), false)
                intent.putExtra(getString(R.string.carhirepackage), false)
                intent.putExtra(getString(R.string.packagehire), true)
                startActivity(intent)
            }
            R.id.img_whatsup_chat -> {
                showPopup()
            }
        }
    }

    /**
     * Builds the chat dialog from the stored chat configuration: header, message and icon where
     * present, then one radio button per contact configuration. The chat button opens a chat link
     * for the chosen number. alertDialog is assigned only at the end, but the listeners that read
     * it can fire only after show, so it is set by then.
     */
    private fun showPopup() {
        val builder = AlertDialog.Builder(
            lifecycleActivity
        )
        val inflater = layoutInflater
        val dialogLayout =
            inflater.inflate(R.layout.popup_chat_configuration, null)
        val tvHeaderTitle = dialogLayout.findViewById<TextView>(R.id.header_title)
        val tvHeaderTitleSubTitle = dialogLayout.findViewById<TextView>(R.id.header_title_desc)
        val tvHeaderTitleBottom = dialogLayout.findViewById<TextView>(R.id.header_title_bottom)
        val tvdes = dialogLayout.findViewById<TextView>(R.id.text_des)
        val ivQueryIcon = dialogLayout.findViewById<ImageView>(R.id.image_query_header)
        val rgOptions = dialogLayout.findViewById<RadioGroup>(R.id.rg_chat_option)
        val btnChat = dialogLayout.findViewById<Button>(R.id.btnChat)
        val ivClose = dialogLayout.findViewById<ImageView>(R.id.image_close)
        val chatConfig = ModelPreferencesManager.getChatConfig()
        if (chatConfig != null && chatConfig.chatConfiguration != null && chatConfig.chatConfiguration?.chat_header != null) {
            tvHeaderTitle.text = chatConfig.chatConfiguration!!.chat_header
            tvHeaderTitleBottom.text = chatConfig.chatConfiguration!!.chat_header
        }
        if (chatConfig != null && chatConfig.chatConfiguration != null && chatConfig.chatConfiguration?.chat_message != null) {
            tvHeaderTitleSubTitle.text = chatConfig.chatConfiguration!!.chat_message
        }

        if (chatConfig != null && chatConfig.chatConfiguration != null && chatConfig.chatConfiguration?.chat_bubble != null) {
            Glide.with(this).load(chatConfig.chatConfiguration?.chat_bubble!!).into(ivQueryIcon)
        }
        ivClose.setOnClickListener {
            alertDialog.dismiss()
        }
        // Three cases. Contacts present gives radio options and the chat button. No contacts with
        // numberOfQueries 0 keeps the button, hides the options and shows the offline message.
        // Anything else hides the button.
        if (AppData.isWhatsappChatEnabled && chatConfig != null && chatConfig.contactConfiguration != null && chatConfig.contactConfiguration?.size!! > 0) {

            for (i in 0..chatConfig.contactConfiguration?.size!! - 1) {
                val contactConfiguration: ContactConfiguration? =
                    chatConfig.contactConfiguration?.get(i)
                val radioButton = RadioButton(lifecycleActivity)
                radioButton.text = contactConfiguration?.query
                // Each option carries its number in the tag, taken from the first shift entry
                // only.
                radioButton.tag =
                    contactConfiguration?.shiftConfiguration?.get(0)?.contactNumber
                radioButton.setPadding(5, 5, 5, 5)
                rgOptions.addView(radioButton)
            }
            btnChat.visibility = View.VISIBLE
        } else if (AppData.isWhatsappChatEnabled && chatConfig != null && chatConfig?.numberOfQueries == 0) {
            btnChat.visibility = View.VISIBLE
            rgOptions.visibility = View.GONE
            tvdes.text = chatConfig?.offlineMessage
        } else {
            btnChat.visibility = View.GONE
        }
        builder.setView(dialogLayout)

        btnChat.setOnClickListener(View.OnClickListener {
            // checkedRadioButtonId is -1 when nothing is selected, so the user is asked to pick an
            // option first.
            if (rgOptions.checkedRadioButtonId == -1) {
                lifecycleActivity?.toast("Please select the chat option ")
            } else {
                val selectedId = rgOptions.checkedRadioButtonId;
                val radioButton = rgOptions.findViewById<RadioButton>(selectedId)
                val pm = context!!.packageManager
                try {
                    // The tag's number follows a "+" in the chat link. If no app can open the
                    // link, the exception becomes the not-installed toast.
                    val toWhatsapp: String = "https://api.whatsapp.com/send?phone=+" + radioButton.tag.toString()
                    val openURL = Intent(Intent.ACTION_VIEW)
                    openURL.data = Uri.parse(toWhatsapp)
                    startActivity(openURL)
                } catch (e: Exception) {
                    lifecycleActivity?.toast(resources.getString(R.string.whatsappNotInstalled))
                }

                // The dialog closes after any chat attempt, whether or not the link opened.
                alertDialog.dismiss()
            }
        })
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Dispatches each response by comparing its request URL, ignoring case, with the last
     * destination pair, single pair and deals URLs. Any exception, including a failed cast of the
     * response, is logged, and the rest of the handling is dropped.
     */
    override fun success(url: String, response: Any) {

        try {
            // A 200 code with a non-empty result replaces resultList and rebuilds both city lists.
            // Deals are requested after any 200, even one with an empty result.
            if (url.equals(destinationPairUrl, true)) {
                val destinationPairResponse = response as DestinationPairModel

                if (destinationPairResponse.code != null && destinationPairResponse.code == 200) {
                    if (!destinationPairResponse.result!!.isEmpty()) {
                        resultList = destinationPairResponse.result!!
                        createSourceList()
                        createDestinationList()
                    }

                    if (lifecycleActivity?.isNetworkAvailable()!!) {
                        dealsApi()
                    } else {
                        lifecycleActivity?.noNetworkToast()
                    }
                }
            } else if (url.equals(singleDestinationPairUrl, true)) {
                // The cities are first turned into origins and the source picker opens; then the
                // list is cached for the swap button, and deals are requested.
                val singleDestinationPairResponse = response as MutableList<SingleDestinationPair>

                if (!singleDestinationPairResponse.isEmpty()) {
                    createSourceListSingle(singleDestinationPairResponse)
                    ModelPreferencesManager.putSingleDestinationPairList(singleDestinationPairResponse)
                    if (lifecycleActivity?.isNetworkAvailable()!!) {
                        dealsApi()
                    } else {
                        lifecycleActivity?.noNetworkToast()
                    }

                }
            } else if (url.equals(dealsUrl, true)) {
                // Collects descriptions of coupons whose applicableBookings contains "1st booking"
                // exactly, case-sensitive, skipping coupons without a description. The dialog
                // appears only when getDealsDialogVisibility allows it and at least one
                // description was found. Its buttons call back into onSignupButtonClick,
                // onCancelButtonClick and onOkayButtonClick.
                var descriptions: MutableList<String> = ArrayList()
                val dealsResponse = response as DealsModel
                if (dealsResponse.promotionCoupons != null && dealsResponse.promotionCoupons?.isNotEmpty()!!) {
                    for (i in 0..dealsResponse.promotionCoupons?.size!! - 1) {
                        if (dealsResponse.promotionCoupons!!.get(i).applicableBookings?.contains("1st booking", false)!!) {

                            dealsResponse.promotionCoupons!!.get(i).description?.let {
                                descriptions.add(it)
                            }
                        }
                    }
                    if (getDealsDialogVisibility() && descriptions.isNotEmpty()) {
                        lifecycleActivity?.let {
                            DialogUtils.customListDialog(authToken, it, descriptions, this)
                        }
                    }
                }
            }
        } catch (exceptionMsg: Exception) {
            Log.d(
                TAG,
                "exceptionMsg " + exceptionMsg.message
            )
        }

    }

    /**
     * With a source set, keeps the destinations of pairs whose origin id equals sourceId after
     * ".0" removal; with no source, keeps every destination once by id. Example: pairs A→B, A→C
     * and D→B give B and C for source A, and also B and C with no source. Only the unfiltered case
     * stores an empty list; a source with no matches keeps the old stored list.
     */
    private fun createDestinationList() {
        if (source.length > 0) {
            destinationList = mutableListOf()
            for (i in resultList.indices) {
                if (resultList[i]?.origin?.id.toString().replace(".0", "") == sourceId.replace(".0", "")) {
                    destinationList.add(resultList[i].destination!!)
                }
            }
            if (destinationList.size > 0) {
                ModelPreferencesManager.putDestinationCity(destinationList)
            }
        } else {
            destinationList = mutableListOf()
            val stringList = mutableListOf<String>()
            for (i in resultList.indices) {
                if (!stringList.contains(resultList[i]?.destination?.id.toString())) {
                    stringList.add(resultList[i]?.destination?.id.toString())
                    destinationList.add(resultList[i]?.destination!!)
                }
            }
            ModelPreferencesManager.putDestinationCity(destinationList)
        }
    }

    /**
     * In autocomplete mode, every origin except the current source is a possible destination. The
     * list is stored, and the destination picker opens with code 1002. Nothing happens while the
     * source field is empty.
     */
    private fun createDestinationListSingle() {
        if (source.length > 0) {
            destinationList = mutableListOf()
            for (i in originList.indices) {
                Log.d(
                    TAG,
                    "${
                        originList[i]?.id.toString()
                            .replace(".0", "")
                    } ----- ${sourceId.replace(".0", "")}"
                )
                if (originList[i]?.id.toString().replace(".0", "") != sourceId.replace(
                        ".0",
                        ""
                    )
                ) {
                    val destination = Destination()

                    destination.id = originList[i].id
                    destination.name = originList[i].name

                    destinationList.add(destination)
                }
            }
            if (destinationList.size > 0) {
                ModelPreferencesManager.putDestinationCity(destinationList)
            }
            val intent = Intent(lifecycleActivity, CityActivity::class.java)
            intent.putExtra(
                getString(R.string.CITY_SELECTION_TYPE),
                getString(R.string.DESTINATION_SELECTION)
            )
            startActivityForResult(intent, 1002)
        }
    }

    /**
     * Collects each origin once, keyed by its id as text, and always stores the result, even when
     * empty. Example: pairs A→B, A→C and D→B give origins A and D.
     */
    private fun createSourceList() {
        originList = mutableListOf()
        val stringList = mutableListOf<String>()
        for (i in resultList.indices) {
            if (!stringList.contains(resultList[i]?.origin?.id?.toString())) {
                stringList.add(resultList[i]?.origin?.id.toString())
                originList.add(resultList[i]?.origin!!)
            }
        }
        ModelPreferencesManager.putOriginCity(originList)
    }

    /**
     * Copies every city's id and name into Origin objects without deduplication, stores them and
     * opens the source picker with code 1001. This is how the autocomplete source tap reaches the
     * picker.
     */
    private fun createSourceListSingle(sourceList: List<SingleDestinationPair>) {
        originList = mutableListOf()
        for (i in sourceList.indices) {
            val origin = Origin()

            origin.id = sourceList[i].id
            origin.name = sourceList[i].name

            originList.add(origin)
        }
        ModelPreferencesManager.putOriginCity(originList)

        Log.d(
            TAG,
            "originList====> ${originList.size}"
        )
        val intent = Intent(lifecycleActivity, CityActivity::class.java)
        intent.putExtra(
            getString(R.string.CITY_SELECTION_TYPE),
            getString(R.string.SOURCE_SELECTION)
        )
        startActivityForResult(intent, 1001)
    }

    /**
     * Errors and failures reported by ApiRepo are shown only as toasts; no state is reset.
     */
    override fun error(error: String) {
        lifecycleActivity?.toast(error)
    }

    override fun failure(message: String, url: String) {
        lifecycleActivity?.toast(message)
    }

    /**
     * Sets the onward date to tomorrow. If both cities are filled, it then clears any return date
     * and searches; the date stays changed even when a city is missing.
     */
    private fun setTomorrowDate() {
        tvCurrentDate.text = getTomorrowDate()
        val src = requireView().findViewById<TextView>(R.id.tvSource).text
        if (src.isEmpty()) {
            lifecycleActivity?.toast(resources.getString(R.string.selectSourceCity))
        } else {
            val dest = requireView().findViewById<TextView>(R.id.tvDestination).text
            if (dest.isEmpty()) {
                lifecycleActivity?.toast(resources.getString(R.string.selectDestinationCity))
            } else {
                if (tvCurrentDate.text.isEmpty()) {
                    lifecycleActivity?.toast(resources.getString(R.string.pleaseSelectDate))
                } else {
                    val date = getDateYMD(tvCurrentDate.text.toString())
                    requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text =
                        getString(R.string.empty)
                    returnDate = getString(R.string.empty)
                    navigateToAvailableRoute(date)
                }
            }
        }
    }

    /**
     * Same as setTomorrowDate but with today's date; clearing the return date makes the search
     * one-way.
     */
    private fun setTodayDate() {
        tvCurrentDate.text = getTodayDate()
        val src = requireView().findViewById<TextView>(R.id.tvSource).text
        if (src.isEmpty()) {
            lifecycleActivity?.toast(resources.getString(R.string.selectSourceCity))
        } else {
            val dest = requireView().findViewById<TextView>(R.id.tvDestination).text
            if (dest.isEmpty()) {
                lifecycleActivity?.toast(resources.getString(R.string.selectDestinationCity))
            } else {
                if (tvCurrentDate.text.isEmpty()) {
                    lifecycleActivity?.toast(resources.getString(R.string.pleaseSelectDate))
                } else {
                    val date = getDateYMD(tvCurrentDate.text.toString())
                    returnDate = getString(R.string.empty)
                    requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text =
                        getString(R.string.empty)
                    navigateToAvailableRoute(date)
                }

            }
        }
    }

    /**
     * Shows the offers in a horizontal list whose item taps come back to onClick(view, position)
     * carrying the offers adapter's tag. AppData.offerPages must be non-null, since `!!` throws
     * otherwise.
     */
    private fun setOfferAdapter(root: View) {

        offersList = mutableListOf()
        offersList = AppData.offerPages!!

        layoutManagerOffers = LinearLayoutManager(lifecycleActivity, LinearLayoutManager.HORIZONTAL, false)
        root.findViewById<RecyclerView>(R.id.rvOffers).layoutManager = layoutManagerOffers
        offersAdapter = OffersAdapter(context!!.applicationContext, this, offersList)
        root.findViewById<RecyclerView>(R.id.rvOffers).adapter = offersAdapter
    }

    /**
     * Picks the source of recent searches from isCustomerLoggedIn, then shows the list only when
     * it is non-empty and AppData.recentSearches is true; otherwise only the title is hidden. If
     * reading the offline store throws, the previous list is kept.
     */
    private fun setRecentSearchAdapter(root: View) {


        if (isCustomerLoggedIn) {
            //Loading Recent Searches of the logged in customer
            recentSearchList = AppData.recentSearch
            Log.d(TAG, "RecentSearch Customer Logged In")
        } else {
            //Loading Offline Recent Searches
            try {
                recentSearchList = ModelPreferencesManager.getOfflineRecentSearch()!!
                Log.d(TAG, "RecentSearch Customer Without Logged In")
            } catch (exceptionMessage: Exception) {
                Log.d(TAG, "RecentSearch exceptionMessage " + exceptionMessage.message)
            }
        }


        when {
            recentSearchList.isNotEmpty() && AppData.recentSearches == true -> {
                tvRecentSearchTitle.visible()
                layoutManagerRecentSearch =
                    LinearLayoutManager(lifecycleActivity, LinearLayoutManager.HORIZONTAL, false)
                root.findViewById<RecyclerView>(R.id.rvRecentSearch).layoutManager =
                    layoutManagerRecentSearch

                recentSearchAdapter =
                    RecentSearchAdapter(context!!.applicationContext, this, recentSearchList)

                root.findViewById<RecyclerView>(R.id.rvRecentSearch).adapter = recentSearchAdapter
            }
            else -> {
                tvRecentSearchTitle.gone()
            }
        }
    }

    /**
     * Receives a city pick as id, name and selection type. A third argument equal to the
     * selectSource string means a source pick, which clears the destination and rebuilds
     * destinations; anything else is a destination pick, which rebuilds origins. At least three
     * arguments are required, since input[2] is read. The body ignores i, so it repeats the same
     * assignments once per argument.
     */
    fun getDataFromActivity(vararg input: String) {
        for (i in input.indices) {
            if (input.get(2).equals(getString(R.string.selectSource))) {
                sourceId = input[0]
                source = input[1]
                tvSrc.text = source
                tvDest.text = ""
                clear = true
                createDestinationList()
            } else {
                destinationId = input[0]
                destination = input[1]
                tvDest.text = destination
                clear = false
                createSourceList()
            }
        }
    }

    /**
     * Applies a date from the calendar in dd-MM-yyyy form, keeping the onward date no later than
     * the return date. For "Single", an onward date after the current return date goes through
     * setDate, which pushes the return to the next day. For "Round", a return before the onward
     * date sets the onward to that date and the return to the day after: onward day 12 with return
     * picked as day 10 gives onward 10 and return 11. Text that doesn't parse throws
     * ParseException.
     */
    fun getCalenderDate(date: String) {
        if (selectedDateType.equals("Single")) {
            val returnDate = requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text.toString()
            var sdf = SimpleDateFormat("dd-MM-yyyy")
            val date1 = sdf.parse(date)
            if (returnDate.isNotEmpty()) {
                val date2 = sdf.parse(returnDate)
                if (date1!!.after(date2)) setDate(date)
                else tvCurrentDate.text = date
            } else {
                tvCurrentDate.text = date
            }
        } else {
            val onwardDate = tvCurrentDate.text
            var sdf = SimpleDateFormat("dd-MM-yyyy")
            val date1 = sdf.parse(onwardDate.toString())
            val date2 = sdf.parse(date)
            if (date1!!.after(date2)) setDate(date)
            else requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text = date

            // Showing any return date makes the clear icon visible and hides the optional hint.
            requireView().findViewById<ImageView>(R.id.img_clear).visible()
            tvOptional.gone()
        }
    }

    // Sets the onward date and moves the return date to the following day
    @Throws(ParseException::class)
    private fun setDate(date: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val currentDate = sdf.parse(date)
        // java.util.Date normalizes an overflowing day, so incrementing the 31st gives the 1st of
        // the next month.
        currentDate.date++
        val returnDate = sdf.format(currentDate)
        tvCurrentDate.text = date
        requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text = returnDate
        requireView().findViewById<ImageView>(R.id.img_clear).visible()
        tvOptional.gone()
    }


    /**
     * Adapter callback. A view tagged with OffersAdapter.TAG opens that offer's big image. Any
     * other view is a recent search, whose names and ids become the current route; missing names
     * become the empty string resource.
     */
    override fun onClick(view: View, position: Int) {
        if (view.tag == OffersAdapter.TAG) {
            offersList[position]?.bigImageUrl?.let { bigImageUrl ->
                lifecycleActivity?.let { it1 ->
                    DialogUtils.imageDialog(it1, bigImageUrl)
                }
            }
        } else {
            if (recentSearchList.isNotEmpty()) {
                updateFirebase(
                    "tripSearch",
                    "recentSearchSelection",
                    context!!.applicationContext
                )

                source = recentSearchList[position]?.originName ?: getString(R.string.empty)
                sourceId = recentSearchList[position].originId.toString()

                destination = recentSearchList[position].destName ?: getString(R.string.empty)
                destinationId = recentSearchList[position].destId.toString()


                // A recent search tap always searches for today, not for the date shown on screen.
                val date = getDateYMD(getTodayDate())

                navigateToAvailableRoute(date)
            }
        }
    }

    /**
     * Stores the return date, route names and ids, and the journey date, records the route among
     * the offline recent searches, then opens AvailableRoutesActivity as a one-way search with the
     * route in its extras. Ids lose ".0" before they are stored, so "12.0" becomes "12".
     */
    private fun navigateToAvailableRoute(journeyDate: String) {

        ModelPreferencesManager.putString("pref return date", returnDate)
        ModelPreferencesManager.putString("pref source", source)

        Log.d("attest",sourceId.toString())
        AppData.isBimaEnabled
        // Both branches store the same keys, including the "copy" keys, whatever the value of
        // isBimaEnabled.
        if (AppData.isBimaEnabled == true) {
            sourceId = sourceId.replace(".0", "")
            destinationId = destinationId.replace(".0", "")

            ModelPreferencesManager.putString("pref source id", sourceId)
            ModelPreferencesManager.putString("pref dest id", destinationId)

            ModelPreferencesManager.putString("pref source id copy", sourceId)
            ModelPreferencesManager.putString("pref destination id copy", destinationId)

        } else {
            sourceId = sourceId.replace(".0", "")
            destinationId = destinationId.replace(".0", "")

            ModelPreferencesManager.putString("pref source id", sourceId)
            ModelPreferencesManager.putString("pref dest id", destinationId)
            ModelPreferencesManager.putString("pref source id copy", sourceId)
            ModelPreferencesManager.putString("pref destination id copy", destinationId)
        }
        ModelPreferencesManager.putString("pref dest", destination)
        ModelPreferencesManager.putString("pref journey date", journeyDate)
        // The offline entry uses the ids after ".0" removal, so repeated searches for one route
        // match the same entry.
        addOfflineRecentSearch(sourceId, destinationId, source, destination)
        val intent = Intent(lifecycleActivity, AvailableRoutesActivity::class.java)
        intent.putExtra(getString(R.string.SCREEN_IS_ROUND), false)
        intent.putExtra(getString(R.string.SOURCE), source)
        intent.putExtra(getString(R.string.DESTINATION), destination)
        intent.putExtra(getString(R.string.SOURCE_ID), sourceId)
        intent.putExtra(getString(R.string.DESTINATION_ID), destinationId)
        intent.putExtra(getString(R.string.JOURNEY_DATE), journeyDate)

        startActivity(intent)
    }

    /**
     * Called from the deals dialog: restarts MainActivity as a new task that clears the back
     * stack, tagged with this screen's TAG, and finishes the host activity.
     */
    override fun onSignupButtonClick() {
        val intent = Intent(lifecycleActivity, MainActivity::class.java)
        intent.putExtra(getString(R.string.SCREEN_TAG), TAG)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        lifecycleActivity?.finish()
    }


    /**
     * The deals dialog's cancel and okay buttons need no action here.
     */
    override fun onCancelButtonClick() {

    }

    override fun onOkayButtonClick() {

    }

    /**
     * TAG names this class in logs and in the screen tag extra.
     */
    companion object {
        val TAG: String = HomeFragment::class.java.simpleName
    }

    /**
     * Offline RecentSearch: adds a new search or refreshes the time of an existing one
     */
    private fun addOfflineRecentSearch(sourceID: String, destinationID: String, sourceLabel: String, destinationLabel: String) {
        // Starts as an empty list, so a failed read still leaves a list to save; in that case the
        // stored list becomes just the new entry.
        var offlineRecentSearchList: MutableList<RecentSearch>? = ArrayList()
        var offlineRecentSearchDataFound = false
        var offlineRecentSearchIndex = 0
        try {
            //Refreshing the Content to get the Latest Value
            offlineRecentSearchList = ModelPreferencesManager.getOfflineRecentSearch()!!.toMutableList()

            //Checking Old List has Some
            if (offlineRecentSearchList.isNotEmpty()) {
                //Checking the Old List has Same Search
                for (searchItem in 0 until offlineRecentSearchList.size) {
                    // Ids are compared ignoring case. The loop doesn't stop at a match, so the
                    // last matching index is the one refreshed.
                    if (offlineRecentSearchList[searchItem].originId.equals(sourceID, true)
                            && offlineRecentSearchList[searchItem].destId.equals(destinationID, true)) {
                        offlineRecentSearchIndex = searchItem
                        offlineRecentSearchDataFound = true
                    }
                }
            }
        } catch (exceptionMessage: Exception) {
            Log.d(TAG, "RecentSearch exceptionMessage " + exceptionMessage.message)
        }

        //Checking the New Recent Search Matches the Old Recent Search
        if (!offlineRecentSearchDataFound) {
            //As No Match Found Creating New One
            val offlineRecentSearchNew = RecentSearch()
            // New entries are appended at the end with the current time, and no size limit is
            // applied here.
            offlineRecentSearchNew.originId = sourceID
            offlineRecentSearchNew.destId = destinationID
            offlineRecentSearchNew.originName = sourceLabel
            offlineRecentSearchNew.destName = destinationLabel
            offlineRecentSearchNew.searchTime = getTodayDateDMMMYHm12()

            offlineRecentSearchList?.add(offlineRecentSearchNew)
            Log.d(
                TAG,
                "RecentSearch Data Added " + offlineRecentSearchNew.originName + " " +
                        getTodayDateDMMMYHm12()
            )
        } else {
            //Already Exist So Refreshing Date and Time Only
            offlineRecentSearchList?.get(offlineRecentSearchIndex)?.searchTime = getTodayDateDMMMYHm12()
        }

        //Storing New RecentSearch to Preference
        ModelPreferencesManager.putOfflineRecentSearch(offlineRecentSearchList)
    }

    /**
     * Downloads the image at the given URL on a background thread, then sets it as the parent
     * layout's background on the main thread. Any failure is logged and yields null, which removes
     * the current background.
     */
    inner class MyAsync(imageUrl: String) : AsyncTask<Void, Void, Drawable>() {
        private val src: String = imageUrl

        override fun doInBackground(vararg arg0: Void): Drawable? {

            try {

                val connection = URL(src).openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                // The response stream is decoded into a drawable, with src as its source name.
                return Drawable.createFromStream(connection.inputStream, src)

            } catch (exceptionMsg: Exception) {
                Log.d(
                    TAG,
                    "exceptionMsg " + exceptionMsg.message
                )
                exceptionMsg.printStackTrace()
            }


            return null

        }

        override fun onPostExecute(image: Drawable?) {

            super.onPostExecute(image)
            // after executing the code in the thread

            layoutParent.setBackgroundDrawable(image)

        }

    }

}
