/*
 * The More tab: links to the operator's info pages and the ticket tools for everyone, the account pages
 * (profile, password, wallet, smart miles, refer and earn) when logged in, and the language choice.
 */
package com.pelvemex.mba.tsoperator.activity.ui.more_option

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.AboutUsActivity
import com.pelvemex.mba.tsoperator.activity.CancelTicketActivity
import com.pelvemex.mba.tsoperator.activity.CancellationPoliciesActivity
import com.pelvemex.mba.tsoperator.activity.ChangePasswordActivity
import com.pelvemex.mba.tsoperator.activity.ContactUsActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.PersonalDetails
import com.pelvemex.mba.tsoperator.activity.PrePostponeTicketActivity
import com.pelvemex.mba.tsoperator.activity.ReferAndEarnActivity
import com.pelvemex.mba.tsoperator.activity.SmartMilesPointActivity
import com.pelvemex.mba.tsoperator.activity.UpdateTicketActivity
import com.pelvemex.mba.tsoperator.activity.ViewTicketActivity
import com.pelvemex.mba.tsoperator.activity.WalletInfoActivity
import com.pelvemex.mba.tsoperator.activity.WriteFeedbackActivity
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.extentions.gone
import java.util.concurrent.atomic.AtomicReference

/**
 * Builds the More tab from a single click map, then hides entries by login state and operator
 * flags; the language dialog saves a new choice and recreates the host activity.
 */
class MoreFragment : Fragment() {

    /**
     * Maps each menu view id to the activity its tap opens; every id here must exist in
     * fragment_more, or the lookup in onCreateView returns null and setting the listener throws.
     */
    private val screens = mapOf(
        R.id.tvMyProfile to PersonalDetails::class.java,
        R.id.tvChangePassword to ChangePasswordActivity::class.java,
        R.id.tvWallet to WalletInfoActivity::class.java,
        R.id.tvSmartMiles to SmartMilesPointActivity::class.java,
        R.id.tvReferAndEarn to ReferAndEarnActivity::class.java,
        R.id.tvViewTicket to ViewTicketActivity::class.java,
        R.id.tvCancelTicket to CancelTicketActivity::class.java,
        R.id.tvUpdateTicket to UpdateTicketActivity::class.java,
        R.id.tvPrePostpone to PrePostponeTicketActivity::class.java,
        R.id.tvAboutUs to AboutUsActivity::class.java,
        R.id.tvContactUs to ContactUsActivity::class.java,
        R.id.tvCancellationPolicies to CancellationPoliciesActivity::class.java,
        R.id.tvFeedback to WriteFeedbackActivity::class.java
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_more, container, false)
        for ((id, screen) in screens) {
            root.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
        }
        root.findViewById<View>(R.id.tvLanguage).setOnClickListener { showLanguageDialog() }
        // The user counts as logged in when a stored login response holds a non-empty
        // authentication token; a null anywhere in that chain counts as logged out.
        val loggedIn = !ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken.isNullOrEmpty()
        if (!loggedIn) {
            // Account entries are only hidden, so their click listeners stay registered.
            for (id in listOf(R.id.tvMyProfile, R.id.tvChangePassword, R.id.tvWallet, R.id.tvSmartMiles, R.id.tvReferAndEarn)) {
                root.findViewById<View>(id).gone()
            }
        }
        // These checks apply whatever the login state: smart miles is hidden when the operator
        // disallows it, and pre/post-pone is hidden whenever the flag is set.
        if (!AppData.allowSmartMiles) root.findViewById<View>(R.id.tvSmartMiles).gone()
        if (AppData.hidePostPone) root.findViewById<View>(R.id.tvPrePostpone).gone()
        return root
    }

    /**
     * Preselects the second item only when the stored language is "in", and the first for any
     * other value; a choice takes effect only when OK is pressed.
     */
    private fun showLanguageDialog() {
        val current = ModelPreferencesManager.getSelectedLanguage()
        // Mutable holder that the item listener writes and the OK lambda reads; if it still holds
        // null at OK, "en" is used.
        val chosenLanguage = AtomicReference(current)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.chooseLanguage)
            .setSingleChoiceItems(
                arrayOf(getString(R.string.english), getString(R.string.bahasaIndonesia)),
                if (current == "in") 1 else 0,
                LanguageSelectedListener(chosenLanguage)
            )
            .setPositiveButton(R.string.ok) { _, _ ->
                val language = chosenLanguage.get() ?: "en"
                // Only a changed language is saved; the host must be HomeActivity or the cast
                // throws, and recreate rebuilds its views in the new language.
                if (language != current) {
                    ModelPreferencesManager.putSelectedLanguage(language)
                    (requireActivity() as HomeActivity).setLanguage(language)
                    requireActivity().recreate()
                }
            }
            .setNegativeButton(R.string.cancel, LanguageDialogCancelListener)
            .show()
    }
}
