/*
 * Shows the operator's contact details, either as a flat list or grouped by city, depending on
 * AppData.sortWithCity. onCreate applies the colour theme and calls init(), which starts one of
 * two Retrofit requests through ApiRepo. It then builds the fixed email and helpline block: in
 * flat mode as the first ContactUs row, in city mode as the separate layout_normal header. ApiRepo
 * reports back through the ApiListener methods. success() compares the returned URL with the
 * string recorded when the request was built, appends the data to the matching list and installs
 * the matching adapter on rvContactUs. Row taps come back through OnItemClickListener and end in a
 * dial or email intent.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.ContactUsAdapter
import com.pelvemex.mba.tsoperator.adapter.ContactUsExpandedAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUs
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUsCity
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getColoredSpanned
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible

import retrofit2.Call

/**
 * The two onClick overloads serve different interfaces: the one taking only a View handles the
 * back button, and the one with a position handles adapter row taps.
 */
class ContactUsActivity : AppCompatActivity(), View.OnClickListener, ApiListener, OnItemClickListener {
    private val TAG = ContactUsActivity::class.java.simpleName
    /**
     * Holds the request string of the flat-list call so success() can recognise its response; it
     * is set just before the call is handed to ApiRepo.
     */
    private var contactUsUrl = ""
    private var contactUsSortWithCityUrl = ""
    private val contactList = mutableListOf<ContactUs>()
    /**
     * Filled only in city mode; ContactUsExpandedAdapter renders these grouped entries.
     */
    private val contactListSortWithCity = mutableListOf<ContactUsCity>()
    private lateinit var contactUsAdapter: ContactUsAdapter
    private lateinit var contactUsExpandedAdapter: ContactUsExpandedAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact_us)

        updateFirebase("contactus", "contactUs", this)

        init()

        setColorTheme()

        // Both values must be non-empty to build the flat-mode header row; if either is missing,
        // flat mode shows only the rows returned by the API.
        if (AppData.customerHelplineNumber.length > 0 && AppData.operatorEmail.length > 0) {
            if (!AppData.sortWithCity) {
                // This row is added after init() has already started the request; success()
                // appends with addAll, so the row stays first as long as the response is delivered
                // after onCreate returns.
                val contactUs = ContactUs()
                contactUs.name = "E-ticket & E-Payment related issues"
                contactUs.address = "Email : ${AppData.operatorEmail}"
                contactUs.contactDetails = AppData.customerHelplineNumber.toString()
                contactList.add(contactUs)
            }

        }

        // In city mode the fixed details live in layout_normal above the list instead of in a list
        // row, and layout_location is hidden.
        if (AppData.sortWithCity) {

            val layoutLocation = findViewById<LinearLayout>(R.id.layout_location)
            layoutLocation.gone()

            val layoutNormal = findViewById<LinearLayout>(R.id.layout_normal)
            layoutNormal.visible()

            val tvName = findViewById<TextView>(R.id.tvName)
            tvName.text = "E-ticket & E-Payment related issues"

            val email = "Email : ${AppData.operatorEmail}"
            findViewById<TextView>(R.id.tvAddress).setTextColor(resources.getColor(R.color.colorBlue))
            val result = email.split(":")
            val htmlEmail = getColoredSpanned("Email :", "#7e7e8c")
            val htmlNumContact = getColoredSpanned("${result[1].trim()}", "#1034d9")
            // Html.fromHtml renders the spans from getColoredSpanned, so the label and the value
            // appear in two colours within one TextView.
            findViewById<TextView>(R.id.tvAddress).text = Html.fromHtml("$htmlEmail  $htmlNumContact")
            findViewById<TextView>(R.id.tvAddress).setOnClickListener (object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    this@ContactUsActivity.sendEmail(AppData.operatorEmail)
                }
            })

            val customerHelplineNumber = AppData.customerHelplineNumber
            // A single number gets one clickable line. A comma-separated value such as "111,222"
            // splits into "111" on tvPhoneNo and ",222" on tvPhoneNo1, and each view dials its own
            // number; a list of any other size leaves both views unset.
            if (!customerHelplineNumber.contains(",")){
                val htmlContact = getColoredSpanned("Phone No. :", "#7e7e8c")
                val htmlNumContact = getColoredSpanned(customerHelplineNumber, "#1034d9")
                findViewById<TextView>(R.id.tvPhoneNo).text = Html.fromHtml("$htmlContact  $htmlNumContact")
                findViewById<TextView>(R.id.tvPhoneNo).setOnClickListener (object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        this@ContactUsActivity.call(AppData.customerHelplineNumber)
                    }
                })
            }else {
                val numberList: List<String> = customerHelplineNumber.split(",")
                if(numberList.size == 2){
                    val number1 =  numberList[0]
                    val number2 =  numberList[1]
                    val htmlContact = getColoredSpanned("Phone No. :", "#7e7e8c")
                    val htmlNumContact = getColoredSpanned("${number1}", "#1034d9")
                    findViewById<TextView>(R.id.tvPhoneNo).text = Html.fromHtml("$htmlContact  $htmlNumContact")

                    // For input like "111," the second part is empty, so tvPhoneNo1 keeps the
                    // visibility set in the layout.
                    if (number2.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvPhoneNo1).visible()
                        findViewById<TextView>(R.id.tvPhoneNo1).text = ",$number2"
                    }
                    findViewById<TextView>(R.id.tvPhoneNo).setOnClickListener (object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            this@ContactUsActivity.call(number1)
                        }
                    })
                    findViewById<TextView>(R.id.tvPhoneNo1).setOnClickListener (object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            this@ContactUsActivity.call(number2)
                        }
                    })
                }
            }

        }else {
            val layoutNormal = findViewById<LinearLayout>(R.id.layout_normal)
            layoutNormal.gone()
        }
    }

    /**
     * Without a stored colour response, the layout's default colours stay. Otherwise the toolbar
     * gets the nav background and title colours, and the back label and arrow both use the
     * placeholder colour; Color.parseColor needs a string such as "#RRGGBB".
     */
    fun setColorTheme(){
        val appColorCodes = ModelPreferencesManager.getAppColorResponse()
        if (appColorCodes != null) {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            changeColorCode(appColorCodes.navBgColor, toolbar, 3, appColorCodes.textTitleColor)

            val textColorPlaceholderColor = appColorCodes.textFieldPlaceholderColor

            var colorCode = textColorPlaceholderColor

            val tvBack = findViewById<TextView>(R.id.tv_back)
            changeColorCode(colorCode, tvBack, 0, appColorCodes.textFieldPlaceholderColor)

            val backColor = Color.parseColor(appColorCodes.textFieldPlaceholderColor)
            val drawableArrow = findViewById<ImageView>(R.id.toolbar_image_back)
            drawableArrow.setColorFilter(backColor, PorterDuff.Mode.SRC_IN)

        }
    }

    /**
     * method is used for initialization of contact us
     */
    private fun init() {
        // Listeners are set before the request, so the back button works while loading. Without a
        // network only a toast appears and no request is made, so no adapter is ever installed on
        // rvContactUs.
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.contactUs)
        clickListener()
        if (isNetworkAvailable(this))
            if (AppData.sortWithCity)
                contactUsSortWithCityApi()
            else
                contactUsApi()
        else noNetworkToast(this)
    }

    /**
     * method is used for initialization of click listener
     */
    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
    }

    /**
     * set contact us adapter
     */
    private fun setContactUsAdapter() {
        // Called from success() each time a matching response arrives; the layout manager and
        // adapter are replaced, not updated.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvContactUs).layoutManager = layoutManager
        contactUsAdapter = ContactUsAdapter(this, contactList, this)
        findViewById<RecyclerView>(R.id.rvContactUs).adapter = contactUsAdapter
    }

    /**
     * set contact us sort with city adapter
     */
    private fun setContactUsSortWithCityAdapter() {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvContactUs).layoutManager = layoutManager
        contactUsExpandedAdapter = ContactUsExpandedAdapter(this, contactListSortWithCity, this)
        findViewById<RecyclerView>(R.id.rvContactUs).adapter = contactUsExpandedAdapter
    }

    /**
     * method is used for contact us api
     */
    private fun contactUsApi() {
        // The call is only created here; ApiRepo.callRetrofit runs it, and it also receives the
        // progress bar and this activity as listener.
        val call: Call<List<ContactUs>> = APIClient.getClient()!!
            .create(ApiInterface::class.java)
            .contactUs()

        // The request string recorded here is the key that success() compares with the url it
        // receives.
        contactUsUrl = call.request().toString()
        Log.d(TAG, "aboutUsCall: contactUsUrl $contactUsUrl")
        ApiRepo.callRetrofit(
            call, this,
            contactUsUrl,
            this,
            findViewById<ProgressBar>(R.id.progress_bar),
            this
        )
    }

    /**
     * method is used for contact us sort with city api
     */
    private fun contactUsSortWithCityApi() {
        val call: Call<List<ContactUsCity>> = APIClient.getClient()!!
            .create(ApiInterface::class.java)
            .contactUsSortWithCity()

        contactUsSortWithCityUrl = call.request().toString()
        Log.d(
            TAG,
            "contactUsSortWithCityCall: contactUsSortWithCityUrl $contactUsSortWithCityUrl"
        )
        ApiRepo.callRetrofit(
            call, this,
            contactUsSortWithCityUrl,
            this,
            findViewById<ProgressBar>(R.id.progress_bar),
            this
        )
    }

    /**
     * Only btn_back is registered with this listener, in clickListener().
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

    /**
     * The row view's tag is read as text. If it contains "phone", the first comma-separated field
     * is dialled; otherwise the first field is used as an email address. For tag "98765,phone" the
     * dialer opens with 98765. An empty first field does nothing, any exception (for example, no
     * app to handle the intent) is only logged, and position is not used.
     */
    override fun onClick(view: View, position: Int) {
        try {
            if (view.tag.toString().contains("phone")) {
                val phoneNo = view.tag.toString().split(",")
                if (phoneNo[0].isNotEmpty())
                    call(phoneNo[0])
            } else {
                val email = view.tag.toString().split(",")
                if (email[0].isNotEmpty())
                    sendEmail(email[0])
            }
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
    }

    /**
     * Both URLs are checked independently, and the unchecked cast assumes the response type
     * matches the request that produced that URL. Data is appended, so a second matching response
     * would add its entries a second time.
     */
    override fun success(url: String, response: Any) {
        if (contactUsUrl == url) {
            contactList.addAll(response as MutableList<ContactUs>)
            setContactUsAdapter()
        }
        if (contactUsSortWithCityUrl == url) {
            contactListSortWithCity.addAll(response as MutableList<ContactUsCity>)
            setContactUsSortWithCityAdapter()
        }
    }

    /**
     * error and failure only show the message; failure ignores which URL failed, and the list is
     * left as it was.
     */
    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    /**
     * opens the dialer with the given number
     */
    private fun call(mobile: String) {
        // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
        // permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + mobile)
        startActivity(intent)
    }

    /**
     * this method is used for send email
     */
    fun sendEmail(emailAddress: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject, body and
        // chooser title all come from the same string resource.
        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", emailAddress, null)
        )
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.empty))
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.empty))
        startActivity(Intent.createChooser(emailIntent, getString(R.string.empty)))
    }

}
