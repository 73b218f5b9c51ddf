/*
 * Shows states as a single-choice radio list in which the selection lives in each State's
 * isSelected flag rather than in the adapter. Tapping either the row or its radio button clears
 * every flag, sets the tapped one, rebinds all rows and reports the radio button and position to
 * the listener.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

class StateListAdapter(
    private val tag: String,
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var stateList: MutableList<State>
) : RecyclerView.Adapter<StateListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stateNameTV: AppCompatTextView = view.findViewById(R.id.stateNameTV)
        val stateRB: AppCompatRadioButton = view.findViewById(R.id.stateRB)
    }

    /**
     * Read once when the adapter is created and may be null.
     */
    var colorCodes: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_state_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stateList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val state = stateList[position]
        holder.stateNameTV.text = state.name
        // Checked state comes from the model, so a recycled row always shows its current item's
        // flag.
        holder.stateRB.isChecked = state.isSelected
        holder.itemView.setOnClickListener {
            // Clearing all flags first leaves exactly one selected; for example, with index 0
            // selected, tapping index 2 yields false, false, true.
            for(state in stateList){
                state.isSelected = false
            }
            stateList[position].isSelected = true
            notifyDataSetChanged()
            onItemClickListener.onClick(holder.stateRB, position)
        }
        // Repeats the row handler so a tap on the radio button itself selects the same way.
        holder.stateRB.setOnClickListener {
            for(state in stateList){
                state.isSelected = false
            }
            stateList[position].isSelected = true
            notifyDataSetChanged()
            onItemClickListener.onClick(holder.stateRB, position)

        }
    }
}
