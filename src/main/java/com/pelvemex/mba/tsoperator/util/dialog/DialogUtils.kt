/*
 * Builds and shows the app's AlertDialogs: some are plain system dialogs, and the rest are
 * inflated custom layouts whose views are wired to click-listener objects. The companion object
 * holds one shared AppColorCodes value. alertFunction and smartMilesOTPDialog first refresh it
 * from ModelPreferencesManager and then use it to tint their positive button. Each custom dialog
 * follows the same order: create the dialog, inflate the layout, fill its texts and visibility,
 * attach listeners, call setView, then call show. Most listeners receive the dialog, the caller's
 * callback and sometimes the inflated view, so button handling happens outside these methods.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.DealsAdapter
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogListListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.setDealsDialogVisibility
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

import kotlinx.android.synthetic.main.dialog_auto_signup.view.img_title
import kotlinx.android.synthetic.main.dialog_auto_signup.view.tvEmail
import kotlinx.android.synthetic.main.dialog_auto_signup.view.tvName
import kotlinx.android.synthetic.main.dialog_auto_signup.view.tvPhone
import kotlinx.android.synthetic.main.dialog_deals.view.btn_cancel
import kotlinx.android.synthetic.main.dialog_deals.view.btn_signup
import kotlinx.android.synthetic.main.dialog_deals.view.layout_buttons
import kotlinx.android.synthetic.main.dialog_deals.view.rvDescription
import kotlinx.android.synthetic.main.dialog_feedback.view.btn_okay
import kotlinx.android.synthetic.main.dialog_feedback.view.img_icon
import kotlinx.android.synthetic.main.dialog_feedback.view.tvContent
import kotlinx.android.synthetic.main.dialog_otp_coupon.view.btn_center
import kotlinx.android.synthetic.main.dialog_otp_coupon.view.btn_left
import kotlinx.android.synthetic.main.dialog_otp_coupon.view.btn_right
import kotlinx.android.synthetic.main.dialog_otp_coupon.view.tvTitle
import kotlinx.android.synthetic.main.dialog_otp_validation.view.img_close
import kotlinx.android.synthetic.main.dialog_otp_validation.view.tvResendOtp

class DialogUtils {

    companion object {
        private var TAG = DialogUtils::class.simpleName
        /**
         * Shared by every caller for the whole process. A value passed to setColorCodes stays only
         * until the next getPrefColor call finds a stored response, because that call replaces it.
         */
        private var colorCodes = AppColorCodes()
        fun getColorCodes(): AppColorCodes {
            return colorCodes
        }

        fun setColorCodes(colorCodes: AppColorCodes) {
            DialogUtils.colorCodes = colorCodes
        }

        /**
         * Copies the stored color response into colorCodes when one exists. When none is stored,
         * the previous value is kept, which is either the default AppColorCodes() or whatever
         * setColorCodes last set.
         */
        private fun getPrefColor() {
            if (ModelPreferencesManager.getAppColorResponse() != null) {
                colorCodes = ModelPreferencesManager.getAppColorResponse()!!
            }
        }

        /**
         * Two-button system dialog that cannot be cancelled, so the user has to press OK or Cancel
         * to leave it. context must be non-null, or the !! on the builder line throws before
         * anything is shown. The caller gets the shown dialog back and can dismiss it later.
         */
        fun alertFunction(
            context: Context?,
            title: String,
            message: String,
            btnOk: String,
            btnCancel: String,
            alertDialogListener: AlertDialogListener
        ): AlertDialog {
            val dialog: AlertDialog
            val builder = AlertDialog.Builder(context!!)
            builder.setCancelable(false)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(btnOk) { dialog, which ->
                alertDialogListener.okClick()
            }

            // The cancel path goes through a listener object that wraps the same
            // AlertDialogListener the OK lambda uses.
            builder.setNegativeButton(
                btnCancel,
                AlertCancelClickListener(alertDialogListener)
            )

            dialog = builder.create()
            // show() must come before getButton, because the buttons of an AlertDialog do not
            // exist until it has been shown; called earlier, getButton returns null.
            dialog.show()
            try {
                getPrefColor()
                // If iconsAndButtonsColor cannot be parsed, Color.parseColor throws and the
                // exception is caught. A null value throws too. The button keeps its default color
                // and the dialog is still returned. A value like "#1E88E5" parses and tints the OK
                // text.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(Color.parseColor(colorCodes.iconsAndButtonsColor))
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg " + e.message)
            }
            return dialog
        }

        /**
         * Single-button system dialog. The caller decides whether it can be cancelled. Unlike
         * alertFunction, it does not apply the preference color.
         */
        fun showOkDialog(
            context: Context, title: String, msg: String, isCancelable: Boolean, okBtn: String,
            okListener: DialogInterface.OnClickListener
        ): AlertDialog {
            val dialog = AlertDialog.Builder(context).create()
            dialog.setTitle(title)
            dialog.setMessage(msg)
            dialog.setCancelable(isCancelable)
            // This two-argument setButton overload attaches okListener to the dialog's positive
            // button.
            dialog.setButton(okBtn, okListener)
            // Exceptions from show() are only logged, and the dialog object is returned either
            // way. Showing can fail, for example when the context's window is gone.
            try {
                dialog.show()
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg " + e.message)
            }
            return dialog
        }

        /**
         * Custom dialog with an icon, a message and one button. Because it cannot be cancelled,
         * back presses and outside taps do not close it. Any dismissal is left to
         * SingleButtonOkClickListener, which is given the dialog along with the callback.
         */
        fun customSingleButtonDialog(
            context: Context,
            message: String,
            buttonText: String,
            res: Int,
            dialogButtonListener: DialogButtonListener
        ) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            // The layout is inflated with a null parent, so the dialog's own frame becomes its
            // container once setView is called.
            val dialogView: View = inflater.inflate(R.layout.dialog_feedback, null)
            dialog.setCancelable(false)
            dialogView.img_icon.setImageResource(res)
            dialogView.tvContent.text = message
            dialogView.btn_okay.text = buttonText

            dialogView.btn_okay.setOnClickListener(
                SingleButtonOkClickListener(
                    dialog,
                    dialogButtonListener
                )
            )

            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * Three-button dialog built from dialog_otp_coupon. The left and right buttons receive the
         * dialog, but the center button receives only the callback. The right button also gets the
         * inflated view, which gives its listener access to the layout's widgets when it is
         * pressed.
         */
        fun customMultipleButtonDialog(
            context: Context,
            title : String,
            message : String,
            hint : String,
            buttonLeft : String,
            buttonCenter : String,
            buttonRight : String,
            dialogMultiButtonListener: DialogMultiButtonListener
        ) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.dialog_otp_coupon, null)
            dialog.setCancelable(false)
            dialogView.tvTitle.text = title
            dialogView.tvContent.text = message

            dialogView.btn_left.text = buttonLeft

            dialogView.btn_center.text = buttonCenter

            dialogView.btn_right.text = buttonRight

            dialogView.btn_left.setOnClickListener(
                CouponOtpCancelClickListener(
                    dialog,
                    dialogMultiButtonListener
                )
            )

            dialogView.btn_center.setOnClickListener(CouponOtpResendClickListener(dialogMultiButtonListener))

            dialogView.btn_right.setOnClickListener(
                CouponOtpSubmitClickListener(
                    dialogView,
                    dialogMultiButtonListener,
                    dialog
                )
            )

            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * Opens a cancellable dialog that shows an image. The image is fetched by
         * ImageDownloadTask into the inflated view.
         */
        fun imageDialog(context: Context, imageUrl: String) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.dialog_offer, null)
            dialog.setCancelable(true)

            // The task is started before setView and show, and it keeps its own reference to
            // dialogView, so its result does not depend on whether the dialog is shown yet.
            ImageDownloadTask(dialogView, imageUrl).execute()

            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * Deals dialog listing descriptionList. Which buttons the user sees depends on authToken.
         * For example, an empty token shows the layout_buttons row with Cancel and Sign up, while
         * any non-empty token shows only the Okay button.
         */
        fun customListDialog(
            authToken: String,
            context: Context,
            descriptionList: List<String>,
            dialogListListener: DialogListListener
        ) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.dialog_deals, null)
            dialog.setCancelable(false)

            //goneVisibleBySignup
            if(authToken.isEmpty()){
                dialogView.layout_buttons.visible()
                dialogView.btn_okay.gone()
            } else {
                dialogView.layout_buttons.gone()
                dialogView.btn_okay.visible()
            }

            setDescriptionAdapter(context, dialogView, descriptionList)

            // All three buttons get listeners in both token cases. A button set to gone cannot be
            // tapped, so only the visible set can fire.
            dialogView.btn_okay.setOnClickListener(DealsOkayClickListener(dialog,
                dialogListListener))

            dialogView.btn_cancel.setOnClickListener(DealsCancelClickListener(dialog,
                dialogListListener))

            dialogView.btn_signup.setOnClickListener(DealsSignupClickListener(dialog,
                dialogListListener))

            dialog.setView(dialogView)
            // This shared helper is called with false right before the dialog is shown.
            setDealsDialogVisibility(false)
            dialog.show()
        }

        /**
         * Sets up rvDescription as a vertical, non-reversed list with one row per description
         * string.
         */
        private fun setDescriptionAdapter(
            context: Context?,
            dialogView: View,
            descriptionList: List<String>
        ) {
            val mLayoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false)
            dialogView.rvDescription.setLayoutManager(mLayoutManager)
            // The adapter is given the application context, while the layout manager uses the
            // context that was passed in. A null context, or a null applicationContext, makes the
            // !! throw here.
            val dealsAdapter = DealsAdapter(context?.applicationContext!!, descriptionList)
            dialogView.rvDescription.setAdapter(dealsAdapter)
        }

        /**
         * Auto-signup dialog that shows prefilled name, phone and email alongside three action
         * buttons. It cannot be cancelled, so it stays open until one of the listeners acts on the
         * dialog they were given.
         */
        fun autoSignupDialog(
            context: Context,
            res: Int,
            showSkipButton: Boolean,
            title: String,
            message: String,
            name: String,
            phone: String,
            email: String,
            buttonLeft: String,
            buttonCenter: String,
            buttonRight: String,
            dialogMultiButtonListener: DialogMultiButtonListener
        ) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.dialog_auto_signup, null)
            dialog.setCancelable(false)

            // showSkipButton only changes visibility. The left button still gets its text and
            // listener when it is hidden.
            if(showSkipButton){
                dialogView.btn_left.visible()
            } else {
                dialogView.btn_left.gone()
            }

            dialogView.img_title.setImageResource(res)
            dialogView.tvTitle.text = title
            dialogView.tvContent.text = message

            dialogView.btn_left.text = buttonLeft

            dialogView.tvName.text = name
            dialogView.tvPhone.text = phone
            dialogView.tvEmail.text = email


            dialogView.btn_center.text = buttonCenter

            dialogView.btn_right.text = buttonRight

            // Each contact field gets a listener holding the inflated view and the field's
            // starting value. This lets edits be handled through the dialog's own widgets.
            dialogView.tvName.setOnClickListener(AutoSignupEditNameClickListener(dialogView, name))

            dialogView.tvPhone.setOnClickListener(AutoSignupEditPhoneClickListener(dialogView, phone))

            dialogView.tvEmail.setOnClickListener(AutoSignupEditEmailClickListener(dialogView, email))

            dialogView.btn_left.setOnClickListener(
                AutoSignupSkipClickListener(
                    dialog,
                    dialogMultiButtonListener
                )
            )

            // The Login button receives the dialog, the view and the callback together. The Sign
            // up button receives the same three objects in a different argument order.
            dialogView.btn_center.setOnClickListener(AutoSignupLoginClickListener(dialog, dialogView, dialogMultiButtonListener))

            dialogView.btn_right.setOnClickListener(
                AutoSignupSignUpClickListener(
                    dialogView,
                    dialogMultiButtonListener,
                    dialog
                )
            )

            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * OTP entry dialog with a close icon, a resend link and one action button. Only the close
         * and action listeners are given the dialog. The action listener also gets the inflated
         * view, which contains the layout's input widgets.
         */
        fun otpValidationDialog(
            context: Context,
            res: Int,
            title: String,
            message: String,
            buttonRight: String,
            alertOTPDialogListener: AlertOTPDialogListener
        ) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.dialog_otp_validation, null)
            dialog.setCancelable(false)

            dialogView.img_title.setImageResource(res)
            dialogView.tvTitle.text = title
            dialogView.tvContent.text = message

            dialogView.btn_right.text = buttonRight

            dialogView.img_close.setOnClickListener(
                OtpCloseClickListener(
                    alertOTPDialogListener,
                    dialog
                )
            )

            // Resend receives only the callback, so the dialog is not handed to it.
            dialogView.tvResendOtp.setOnClickListener(
                OtpResendClickListener(
                    alertOTPDialogListener
                )
            )

            dialogView.btn_right.setOnClickListener(
                OtpLoginClickListener(
                    dialogView,
                    alertOTPDialogListener,
                    dialog
                )
            )

            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * Dialog showing a message with a close icon. It cannot be cancelled, so it leaves the
         * screen only through ReferAndEarnCancelListener, which is given the dialog.
         */
        fun referAndEarnDialog(context: Context, message: String) {
            val dialog = AlertDialog.Builder(context).create()
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.dialog_refer_and_earn, null)
            dialog.setCancelable(false)

            dialogView.tvContent.text = message

            dialogView.img_close.setOnClickListener(
                ReferAndEarnCancelListener(
                    dialog
                )
            )

            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * Same flow as alertFunction, but with only a positive button. It cannot be cancelled, so
         * OK is the only exit the user has. context must be non-null, and the positive button is
         * tinted from the preference colors after show().
         */
        fun smartMilesOTPDialog(
            context: Context?,
            title: String,
            message: String,
            btnOk: String,
            alertDialogListener: AlertDialogListener
        ): AlertDialog {
            val dialog: AlertDialog
            val builder = AlertDialog.Builder(context!!)
            builder.setCancelable(false)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(
                btnOk,
                SmartMilesOkClickListener(alertDialogListener)
            )

            dialog = builder.create()
            dialog.show()
            try {
                // Refreshes colorCodes from preferences before reading it. A parse failure or a
                // missing button is logged, and the dialog is returned with its default styling.
                getPrefColor()
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(Color.parseColor(colorCodes.iconsAndButtonsColor))
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg " + e.message)
            }
            return dialog
        }
    }
}
