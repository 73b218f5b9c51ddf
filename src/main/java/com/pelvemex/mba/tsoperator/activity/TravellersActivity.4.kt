package com.pelvemex.mba.tsoperator.activity

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.adapter.StateListAdapter
import com.pelvemex.mba.tsoperator.adapter.TravellersAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.fragments.CancelledFragment
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.TravellersList
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.util.common.selectedSeatsReturn
import com.google.android.material.textfield.TextInputEditText
import com.mba.garudtravel.R

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, DialogMultiButtonListener, ApiListener, AlertOTPDialogListener {

    private val TAG = TravellersActivity::class.java.simpleName
    private var dialog: Dialog? = null
    private var authToken: String = ""

    private var firstName: String? = null
    private var emailAddress: String? = null
    private var phoneNumber: String? = null
    private var existingCustomerType: String? = null

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var travellersList: MutableList<Travellers>
    private lateinit var travellersListReturn: MutableList<Travellers>
    private lateinit var travellersAdapter: TravellersAdapter
    private var idCardNames: List<String> = ArrayList()
    private var idCardList: List<FeedbackType> = ArrayList()
    private var passportPosition: Int? = null
    private var passportTag: String? = null
    private var stateList: List<State> = ArrayList()
    private var selectedTravellers: ArrayList<TravellersList> = ArrayList()

    private fun setTravellersAdapterReturn() {
        //travellers list instantiation
        travellersListReturn = ArrayList()
        val selectedSeats = selectedSeatsReturn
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

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvTravellersReturn).layoutManager = layoutManager
        //travellers adapter set
        travellersAdapter = TravellersAdapter(this, this, travellersListReturn, idCardList, idCardNames)
        findViewById<RecyclerView>(R.id.rvTravellersReturn).adapter = travellersAdapter
    }

    override fun onClick(view: View, position: Int) {
        if (view.id != R.id.stateRB)
        {
            Log.d(TAG, "tag==> " + view.tag)

            passportTag = view.tag.toString()
            passportPosition = position
            val intent = Intent(this, CalendarActivity::class.java)
            val etPassportDate = view as AppCompatTextView
            if (etPassportDate.hint != null && etPassportDate.hint.toString() == "Expiry date") {
                intent.putExtra(getString(R.string.PASSPORT), getString(R.string.PASSPORT_EXPIRY_DATE))
            } else {
                intent.putExtra(getString(R.string.PASSPORT), getString(R.string.PASSPORT_ISSUE_DATE))
            }
            startActivityForResult(intent, 1011)
        }
        else
        {
            findViewById<TextInputEditText>(R.id.etStateList).setText(stateList[position].name)
            dialog?.dismiss()
        }
    }

    @Suppress("DEPRECATION")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.etStateList -> {
                showStateDialog()
            }

            R.id.gstInfoIV -> {
                showGstInfoDialog()
            }

            R.id.tvExistingCustomer -> {
                existingCustomerType = "Single"
                //existing for single travel
                for (i in 0..travellersList.size-1) {
                    val childView: View = findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(i)
                    val etFirstName = childView.findViewById<TextInputEditText>(R.id.etFirstName)
                    val etLastName = childView.findViewById<TextInputEditText>(R.id.etLastName)
                    val etAge = childView.findViewById<TextInputEditText>(R.id.etAge)
                    etFirstName.setText("")
                    etLastName.setText("")
                    etAge.setText("")
                }
                travellersAdapter.notifyDataSetChanged()
                var intent = Intent(this, ExistingCustomerActivity::class.java)
                intent.putExtra(getString(R.string.MAX_SELECTION), travellersList.size)
                intent.putExtra(getString(R.string.SELECTED_TRAVELLERS), selectedTravellers)
                startActivityForResult(intent, 1010)
            }
            R.id.tvExistingCustomerReturn -> {
                existingCustomerType = "Round"
                //existing for return travel
                for (i in 0..travellersListReturn.size-1) {
                    val childView: View = findViewById<RecyclerView>(R.id.rvTravellersReturn).getChildAt(i)
                    val etFirstName = childView.findViewById<TextInputEditText>(R.id.etFirstName)
                    val etLastName = childView.findViewById<TextInputEditText>(R.id.etLastName)
                    val etAge = childView.findViewById<TextInputEditText>(R.id.etAge)
                    etFirstName.setText("")
                    etLastName.setText("")
                    etAge.setText("")
                }
                travellersAdapter.notifyDataSetChanged()
                var intent = Intent(this, ExistingCustomerActivity::class.java)
                intent.putExtra(getString(R.string.MAX_SELECTION), travellersListReturn.size)
                startActivityForResult(intent, 1010)
            }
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
        dialog = this?.let { Dialog(it) }
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_state_list)
        val adapter = this?.let { StateListAdapter(CancelledFragment.TAG, it, this, stateList) }
        dialog!!.findViewById<RecyclerView>(R.id.stateRV).adapter = adapter
        dialog!!.show()
    }
}
