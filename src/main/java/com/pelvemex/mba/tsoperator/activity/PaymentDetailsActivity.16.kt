package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.textfield.TextInputEditText
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener

import retrofit2.Call

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener,
		ApiListener, DialogInterface.OnClickListener, DialogButtonListener, PaymentResultWithDataListener,
		DialogMultiButtonListener, AlertDialogListener, View.OnClickListener {


	private val TAG = PaymentDetailsActivity::class.java.simpleName

	private var isCancelProtect = false

	private lateinit var dialog: AlertDialog

	private var offerSelected: Boolean = false
	private var useEDiscount: String = ""

	private var promoCoupon: String? = null
	private var promoCouponUserID: String? = null
	private var promoCouponList = listOf<PromotionCoupon>()

	var orderId: String = ""

	private var alertBuilder: AlertDialog? = null
	private var pnrNumber: String = ""
	private var isEPhoneBooking: String? = null
	private var razorPayPaymentSuccessUrl: String? = null
	private var razorPayPaymentFailureUrl: String? = null

	private var isFareBreakupFail = false

	fun showpromoDialog() {
		val builder = AlertDialog.Builder(this)
		val inflater = this.layoutInflater
		val dialogView: View = inflater.inflate(R.layout.alertdialog_with_edittext, null)

		val etIdNumber: TextInputEditText = dialogView.findViewById(R.id.etIDNumber)
		val save = dialogView.findViewById<View>(R.id.text_save) as TextView
		val cancel = dialogView.findViewById<View>(com.mba.garudtravel.R.id.text_cancel) as TextView

		builder.setCancelable(false)
		builder.setView(dialogView)


		save.setOnClickListener {
			if (isNetworkAvailable()) {
				promoCouponUserID = etIdNumber.text!!.toString()
				dialog.dismiss()
				offerSelected = true
				isFareBreakupFail = true
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
		}
		cancel.setOnClickListener { view ->
			if (promoCouponList.isNotEmpty()) {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).gone()
				setPromoCouponAdapter(promoCouponList)
			} else {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).gone()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
			}
			promoCoupon = ""
			useEDiscount = getUseETicket()

			if (isNetworkAvailable()) {
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
			dialog.dismiss()

		}
		dialog = builder.create()
		dialog.show()
	}

	fun showPaymentConfirmDialog() {
		val builder = AlertDialog.Builder(this)
		val inflater = this.layoutInflater
		val dialogView: View = inflater.inflate(R.layout.alertdialog_with_edittext, null)

		val etIdNumber: TextInputEditText = dialogView.findViewById(R.id.etIDNumber)
		val save = dialogView.findViewById<View>(R.id.text_save) as TextView
		val cancel = dialogView.findViewById<View>(com.mba.garudtravel.R.id.text_cancel) as TextView

		builder.setCancelable(false)
		builder.setView(dialogView)

		save.setOnClickListener {
			if (isNetworkAvailable()) {
				promoCouponUserID = etIdNumber.text!!.toString()
				dialog.dismiss()
				offerSelected = true
				isFareBreakupFail = true
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
		}

		cancel.setOnClickListener { view ->
			if (promoCouponList.isNotEmpty()) {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).gone()
				setPromoCouponAdapter(promoCouponList)
			} else {
				findViewById<RecyclerView>(R.id.rvPromoCoupons).gone()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).visible()
				findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
			}
			promoCoupon = ""
			useEDiscount = getUseETicket()
			if (isNetworkAvailable()) {
				fareBreakupApi()
			}
			else {
				noNetworkToast()
			}
			dialog.dismiss()


		}
		dialog = builder.create()
		dialog.show()
	}

	override fun onCenterButtonClick(
		name: String,
		email: String,
		phone: String
	) {
		if (isNetworkAvailable()){
			resendOtpApi()
		}
		else{
			noNetworkToast()
		}
	}

	override fun onRightButtonClick(
		otp: String,
		builder: AlertDialog,
		name: String,
		email: String,
		phone: String
	) {
		alertBuilder = builder
		if (otp.isEmpty()) {
			toast("Please enter OTP")
		}
		else {
			if (isNetworkAvailable()) {
				validateCouponOtpApi(otp)
			}
			else {
				noNetworkToast()
			}
		}
	}

	/**
	 * For cancel protect
	 * */
	private fun cancelProtectLayout() {
		if (isEPhoneBooking == "true") {
			findViewById<LinearLayout>(R.id.layout_cancel_protect).gone()
			findViewById<CheckBox>(R.id.chkCancelProtect).isChecked = false
			isCancelProtect = false
		}
		else if (!AppData.cancelProtect) {
			findViewById<LinearLayout>(R.id.layout_cancel_protect).gone()
			findViewById<CheckBox>(R.id.chkCancelProtect).isChecked = false
			isCancelProtect = false
		}
		else {
			findViewById<LinearLayout>(R.id.layout_cancel_protect).visible()
			isCancelProtect = true
			findViewById<CheckBox>(R.id.chkCancelProtect).isChecked = true

			if (AppData.cancelProtectMandatory) {
				findViewById<CheckBox>(R.id.chkCancelProtect).isEnabled = false
			}
		}
	}

	override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
		Log.d(TAG, "RazorPaySuccess Message$razorpayPaymentId")
		Log.d(TAG, "RazorPaySuccess Paymentid${paymentData?.paymentId}")
		Log.d(TAG, "RazorPaySuccess orderid${paymentData?.orderId}")
		firebaseLogEvent(this, "payment_details", "payment_success", "razorpay payment success")
		val paymentSuccessCall: Call<String> = APIClient.getClient()!!.create(ApiInterface::class.java)
			.razorPaySuccess(pnrNumber.replace("\"", ""), paymentData?.paymentId.toString(), "true")
		razorPayPaymentSuccessUrl = paymentSuccessCall.request().toString()
		Log.d(
			TAG,
			"onRazorPayPaymentSuccessCall: razorPayPaymentSuccessUrl $razorPayPaymentSuccessUrl"
		)
		ApiRepo.callRetrofit(
			paymentSuccessCall, this,
			razorPayPaymentSuccessUrl!!, this, findViewById<ProgressBar>(R.id.progress_bar), this
		)

		DialogUtils.customSingleButtonDialog(
			this,
			getString(R.string.viewTicketMessage),
			getString(R.string.viewTicket),
			R.drawable.ic_right,
			this
		)
	}

	override fun onPaymentError(errorCode: Int, errorDescription: String?, paymentData: PaymentData?) {
		Log.d(TAG, "RazorPayFailure Message$errorDescription")
		Log.d(TAG, "RazorPayFailure Paymentid${paymentData?.paymentId}")
		Log.d(TAG, "RazorPayFailure orderid${paymentData?.orderId}")

		firebaseLogEvent(this, "payment_details", "payment_failed", "razorpay payment failed")

		val paymentFailureCall: Call<String> = APIClient.getClient()!!.create(ApiInterface::class.java)
			.razorPayFailure(pnrNumber.replace("\"", ""), orderId, "true")
		razorPayPaymentFailureUrl = paymentFailureCall.request().toString()
		Log.d(
			TAG,
			"onRazorPayPaymentFailureApiCall: razorPayPaymentFailureUrl $razorPayPaymentFailureUrl"
		)
		ApiRepo.callRetrofit(
			paymentFailureCall, this,
			razorPayPaymentFailureUrl!!, this, findViewById<ProgressBar>(R.id.progress_bar), this
		)


		// Single button feedback dialog
		val builder: AlertDialog = AlertDialog.Builder(this).create()
		val inflater: LayoutInflater = LayoutInflater.from(this)
		val dialogView: View = inflater.inflate(R.layout.dialog_feedback, null)

		builder.setCancelable(false)

		//set icon
		dialogView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_right)

		dialogView.findViewById<TextView>(R.id.tvContent).text = getString(R.string.paymentFailed)
		dialogView.findViewById<Button>(R.id.btn_okay).text = getString(R.string.okay)

		dialogView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
			builder.dismiss()
		}

		builder.setView(dialogView)
		builder.show()
	}

	override fun onLeftButtonClick() {}
	private fun decryptToBase64(value: String): String {
		return String(Base64.decode(value.toByteArray(), Base64.DEFAULT))
	}

	private fun encryptToBase64(value: String): String {
		return String(Base64.encode(value.toByteArray(), Base64.DEFAULT))
	}

	private fun decryptMerchantId(value: String): String {
		val knownText = "${AppData.subDomainName.trim()}${AppData.serverDate.replace("-", "").trim()}"
		return decryptToBase64(value).trim().replace(encryptToBase64(knownText).trim(), "")
	}

}
