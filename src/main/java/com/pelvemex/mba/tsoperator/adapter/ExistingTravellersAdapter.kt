/*
 * Shows saved travellers as rows with a name, email, gender and a checkbox, and records which ones
 * are chosen. The checkbox cannot be clicked directly. A tap on the parent layout flips it, the
 * checked-change listener writes the new state into the item's isSelected, and the row then calls
 * onItemCheck or onItemUncheck on OnItemCheckListener.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.TravellersList
import com.pelvemex.mba.tsoperator.util.common.isMaleTitle

class ExistingTravellersAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private val travellersList: List<TravellersList>,
    private var onItemCheckListener: OnItemCheckListener
) :
    RecyclerView.Adapter<ExistingTravellersAdapter.ViewHolder>() {
    private val TAG: String = ExistingTravellersAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.child_existing_customer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return travellersList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val traveller = travellersList[position]

        val email = traveller.email ?: context.getString(R.string.empty)
        holder.tvEmail.text = email

        // With a title, the name reads as "title. name"; for example, Ms and Ann give "Ms. Ann".
        // Gender then comes from isMaleTitle, and any title it rejects is shown as Female. Without
        // a title, the gender text is left empty.
        if (traveller.title != null){
            val name = traveller.name ?: context.getString(R.string.empty)
            holder.tvName.text = "${traveller.title}. $name"

            if (isMaleTitle(traveller.title)){
                holder.tvGender.text = "Male"
            }
            else{
                holder.tvGender.text = "Female"
            }

        }
        else{
            holder.tvName.text = traveller.name ?: context.getString(R.string.empty)
            holder.tvGender.text = context.getString(R.string.empty)
        }

        // The listener is cleared before isChecked is set, so the recycled holder's old listener
        // cannot write this value into the previous traveller.
        holder.chkTraveller.setOnCheckedChangeListener(null)

        Log.d(TAG, "isSelected=> ${traveller.isSelected}")

        val isSelected = traveller.isSelected
        // A null isSelected counts as unchecked.
        holder.chkTraveller.isChecked = isSelected == true
        // This keeps the model in step with the box, so the choice survives scrolling and
        // rebinding.
        holder.chkTraveller.setOnCheckedChangeListener { compoundButton, bool ->
            traveller.isSelected = bool
        }

        // layoutParent is nullable, and when it is absent the row has no tap handling. Setting
        // isChecked here fires the listener above first, so isSelected is already updated when the
        // callback runs.
        holder.layoutParent?.setOnClickListener {
            holder.chkTraveller.isChecked = !holder.chkTraveller.isChecked

            if (holder.chkTraveller.isChecked){
                onItemCheckListener.onItemCheck(traveller)
            }
            else{
                onItemCheckListener.onItemUncheck(traveller)
            }
        }

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvEmail: TextView = view.findViewById(R.id.tvEmail)
        val tvGender: TextView = view.findViewById(R.id.tvGender)
        val chkTraveller: CheckBox = view.findViewById(R.id.chkTraveller)
        val layoutParent: RelativeLayout? = view.findViewById(R.id.layoutParent)
        init {
            // The box does not toggle on its own tap, so changes to it come from the row tap,
            // which also informs OnItemCheckListener.
            chkTraveller.isClickable = false
        }
    }

    /**
     * This is called after each row tap with the traveller whose box was just checked or
     * unchecked.
     */
    interface OnItemCheckListener {
        fun onItemCheck(travellersList: TravellersList)
        fun onItemUncheck(travellersList: TravellersList)
    }
}
