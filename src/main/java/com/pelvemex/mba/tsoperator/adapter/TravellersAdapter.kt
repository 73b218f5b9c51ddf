/*
 * A RecyclerView adapter that shows one passenger form per Travellers item and writes the user's
 * edits straight back into those items, so the caller can read the finished data from
 * travellersList. The ID field settings from AppData and the stored colors are read once, at
 * construction. onBindViewHolder fills each row from its item and sets how the gender, ID card and
 * visibility controls behave. The ViewHolder's listeners, attached once per holder, copy every
 * change into travellersList[adapterPosition]. Taps on the date fields are passed to
 * onItemClickListener with a tag that says which date and which journey.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.travellers.Travellers
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.isMaleTitle
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The items in travellersList are changed in place by the row listeners, so the list is state
 * shared with whoever passed it in.
 */
class TravellersAdapter(
    private val context: Context, private val onItemClickListener: OnItemClickListener, internal var travellersList: List<Travellers>,
    internal var idCardList: List<FeedbackType>, private val idCardNames: List<String>
) :
    RecyclerView.Adapter<TravellersAdapter.ViewHolder>() {

    internal var TAG = TravellersAdapter::class.java.simpleName
    /**
     * Starts as a plain adapter but is replaced by a new hint-aware adapter on every bind, so it
     * holds the adapter of the last bound row.
     */
    private var arrayAdapter: ArrayAdapter<String>
    /**
     * Read once from the passenger details config, falling back to a string resource when there is
     * no config; the value "Hide" hides the card number field.
     */
    var idCardNumber: String
    var idCardType: String


    /**
     * Starts as default colors and is replaced only when a stored color response exists.
     */
    private var colorCodes = AppColorCodes()
    init {
        arrayAdapter = ArrayAdapter(context, R.layout.spinner_layout, idCardNames)
        idCardNumber =
            AppData.passengerDetailsConfig?.idNo ?: context.getString(R.string.empty)
        idCardType =
            AppData.passengerDetailsConfig?.idType ?: context.getString(R.string.empty)
        ModelPreferencesManager.getAppColorResponse()?.let {
            colorCodes = it
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.child_travellers, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return travellersList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Despite its name, firstName holds the whole Travellers item for this row.
        val firstName = travellersList[position]
        // setText fires the etFirstName watcher, which writes the same text back into the item at
        // adapterPosition.
        holder.etFirstName.setText("" + firstName.firstName.toString())
        holder.etAge.setText("" + firstName.age.toString())

        Log.d(TAG, "Selected Seat Fare" + travellersList[position].toString())

        // Only the first row is labelled as the primary passenger; every other row is a
        // co-passenger.
        if (position == 0) {
            holder.tvPassengerNumber.setText("Primary Passenger")
        } else {
            holder.tvPassengerNumber.setText("Co-Passenger")
        }

        holder.tvSeatNo.setText(travellersList[position].seatNumber)
        // ladiesSeat != true covers both false and null. Controls are enabled again here because a
        // recycled view may still be disabled from a ladies-seat row.
        if (firstName.ladiesSeat != true) {
            holder.rgGender.isEnabled = true
            holder.tvFemale.isEnabled = true
            holder.tvMale.isEnabled = true
            when {
                // A blank gender clears the radios. A value that isMaleTitle accepts checks Male,
                // and anything else checks Female.
                firstName.gender.isNullOrBlank() -> holder.rgGender.clearCheck()
                isMaleTitle(firstName.gender) -> holder.tvMale.isChecked = true
                else -> holder.tvFemale.isChecked = true
            }
        } else {
            // On a ladies seat the model gender is forced to "Ms" and both radios are locked on
            // Female.
            holder.rgGender.isEnabled = false
            travellersList[position].gender = "Ms"
            holder.tvFemale.isChecked = true
            holder.tvFemale.isEnabled = false
            holder.tvMale.isEnabled = false
        }
        colorCodes.let {
            changeColorCode(
                colorCodes.iconsAndButtonsColor,
                holder.tvFemale,
                14,
                colorCodes.textTitleColor
            )
            changeColorCode(
                colorCodes.iconsAndButtonsColor,
                holder.tvMale,
                14,
                colorCodes.textTitleColor
            )
        }

        // Each bind builds a fresh adapter whose entry 0 is a hint. The hint is dimmed in the
        // drop-down and cannot be picked.
        arrayAdapter =
            object : ArrayAdapter<String>(context, R.layout.spinner_layout, idCardNames) {

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    // This position is the drop-down index, which shadows the row position of
                    // onBindViewHolder.
                    if (position == 0) {
                        // Dim the hint entry
                        tv.setTextColor(context.resources.getColor(R.color.colorDim))
                    }
                    return view
                }

                // The first entry is a hint and cannot be picked
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }
            }
        holder.spinnerCardType.adapter = arrayAdapter

        // Visibility changes only for a non-empty setting. For example, "Hide" with
        // passportDetailEnabled false hides the field, while "Hide" with it true, or any other
        // non-empty value, shows it.
        if (idCardNumber.isNotEmpty()) {
            if (idCardNumber == "Hide" && !AppData.passportDetailEnabled)
                holder.txtCardNumber.gone() else holder.txtCardNumber.visible()
        }

        if (idCardType.isNotEmpty()) {
            if (idCardType == "Hide" && !AppData.passportDetailEnabled)
                holder.layoutCardSpinner.gone() else holder.layoutCardSpinner.visible()
        }

        // The tag reads "<issue date text> <journeyType>" and is set just before the callback, so
        // the listener can tell the issue date from the expiry date. It uses the position captured
        // when the row was bound.
        holder.tvIssueDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                holder.tvIssueDate.tag =
                    context.getString(R.string.passportIssueDate) + " " + travellersList[position].journeyType
                onItemClickListener.onClick(holder.tvIssueDate, position)
            }
        })

        holder.tvExpiryDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                holder.tvExpiryDate.tag =
                    context.getString(R.string.passportExpiryDate) + " " + travellersList[position].journeyType
                onItemClickListener.onClick(holder.tvExpiryDate, position)
            }
        })


    }

    /**
     * An inner class, so its listeners can reach travellersList directly.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val etFirstName: TextInputEditText
        val etLastName: TextInputEditText
        val etAge: TextInputEditText
        val etCardNumber: TextInputEditText
        val spinnerCardType: Spinner
        val txtCardNumber: TextInputLayout
        val layoutCardSpinner: LinearLayout
        val layoutPassportInfo: LinearLayout
        val tvGender: TextView
        val rgGender: RadioGroup
        val tvMale: RadioButton
        val tvFemale: RadioButton
        val tvPassengerNumber: TextView
        val tvSeatNo: TextView
        val tvIssueDate: TextView
        val tvExpiryDate: TextView
        val etPlace: TextView
        /**
         * Lets code that only has the holder, such as the listeners built with this, reach the
         * adapter that owns it.
         */
        val adapter: TravellersAdapter get() = this@TravellersAdapter


        /**
         * Listeners are attached once per holder, not on every bind. Each one looks up
         * adapterPosition when it fires, so it writes to whichever item the holder shows at that
         * time.
         */
        init {
            etFirstName = view.findViewById(R.id.etFirstName)
            etLastName = view.findViewById(R.id.etLastName)
            etAge = view.findViewById(R.id.etAge)
            etCardNumber = view.findViewById(R.id.etCardNumber)
            spinnerCardType = view.findViewById(R.id.spinnerCardType)
            txtCardNumber = view.findViewById(R.id.txtCardNumber)
            layoutCardSpinner = view.findViewById(R.id.layoutCardSpinner)
            layoutPassportInfo = view.findViewById(R.id.layoutPassportInfo)
            tvGender = view.findViewById(R.id.text_gender)
            rgGender = view.findViewById(R.id.rg_gender)
            tvMale = view.findViewById(R.id.rb_male)
            tvFemale = view.findViewById(R.id.rb_female)
            tvPassengerNumber = view.findViewById(R.id.tvPassengerNumber)
            tvSeatNo = view.findViewById(R.id.tvSeatNo)
            tvIssueDate = view.findViewById(R.id.tvIssueDate)
            tvExpiryDate = view.findViewById(R.id.tvExpiryDate)
            etPlace = view.findViewById(R.id.etPlace)


            etFirstName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Copies the full current text, not just the changed range, so the model
                    // always matches the field.
                    travellersList[adapterPosition].firstName =
                        etFirstName.text.toString()
                }

                override fun afterTextChanged(s: Editable) {

                }
            })


            etLastName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    travellersList[adapterPosition].lastName = etLastName.text.toString()
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

            etAge.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Age is stored as the raw text, with no number parsing here.
                    travellersList[adapterPosition].age = etAge.text.toString()
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

            etCardNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // The card number is written whether or not txtCardNumber is visible.
                    travellersList[adapterPosition].idCardNumber =
                        etCardNumber.text.toString()
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

            // The place of issue is handled by its own watcher class, which is given this holder.
            etPlace.addTextChangedListener(PlaceOfIssueTextWatcher(this))

            // This fires for user taps and also for the isChecked and clearCheck calls in
            // onBindViewHolder. After clearCheck neither radio is checked, so the stored gender is
            // left as it was.
            rgGender.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                @SuppressLint("ResourceAsColor")
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    if (tvMale.isChecked) {
                        travellersList[adapterPosition].gender =
                            "Mr"
                    } else if (tvFemale.isChecked) {
                        travellersList[adapterPosition].gender =
                            "Ms"
                    }
                    // Any change in selection clears the gender error, including a clearCheck.
                    tvGender.error = null
                }
            })

            // Selections in the ID card spinner go to a listener class that is given this holder.
            spinnerCardType.onItemSelectedListener = IdCardTypeSelectedListener(this)
        }


    }
}
