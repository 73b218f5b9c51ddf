package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakup
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakupModel
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.CouponDetails
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.textfield.TextInputEditText
import com.razorpay.PaymentResultWithDataListener

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener, ApiListener,
    DialogMultiButtonListener, DialogInterface.OnClickListener, DialogButtonListener,
    AlertDialogListener, PaymentResultWithDataListener {

    private val TAG: String? = PaymentDetailsActivity::class.simpleName
    private lateinit var fareBreakupList: MutableList<FareBreakup>
    private var totalPayableFare = 0.0

    private var offerSelected: Boolean = false

    private lateinit var privilegeCardNumber: String

    private var offerCoupon = ""
    private var promoCoupon = ""

    private lateinit var promoCouponList: List<PromotionCoupon>

    private lateinit var isEPhoneBooking: String
    private lateinit var isWalletBooking: String

    private var promoCouponUserID = ""

    private var useEDiscount: String = ""

    private lateinit var couponDetails: MutableList<CouponDetails>

    private var isAlreadyPopShowing = false

    private lateinit var smartMilesDiscount: String

    private var isFareBreakupFail = false

    private var isCancelProtect = false

    // Fills the fare lines and totals from the fare breakup response, or on failure shows the
    // message, resets the promotion and coupon state and requests the fare breakup again.
    private fun fareBreakupResponse(fareBreakupModel: FareBreakupModel) {
        if (fareBreakupModel.message.isNullOrEmpty()) {
            fareBreakupList = ArrayList()
            findViewById<TextView>(R.id.tv_fare_break).text = fareBreakupModel.paybleAmount.toString()


            totalPayableFare = if (fareBreakupModel.fareBreakUpHash == null) {
                fareBreakupModel.paybleAmount as Double
            } else {
                fareBreakupModel.fareBreakUpHash!!.paybleAmount as Double
            }

            if(totalPayableFare < 0) {
                totalPayableFare = 0.0
            }

            findViewById<TextView>(R.id.tvTotalFare).text = "${AppData.currencyType} $totalPayableFare"

            try {
                if (isEPhoneBooking == "true" && fareBreakupModel.fareBreakUpHash != null && fareBreakupModel.fareBreakUpHash!!.netPaybleAmountPhonebooking != null) {
                    val netPayableAmount =
                        fareBreakupModel.fareBreakUpHash!!.netPaybleAmountPhonebooking as Double
                    findViewById<TextView>(R.id.total_payable_phonebook).text = AppData.currencyType + " " +
                            netPayableAmount
                    findViewById<TextView>(R.id.tvTotalFare).text = AppData.currencyType + " " + netPayableAmount
                    findViewById<LinearLayout>(R.id.layout_netpayable_phonebook).visibility = View.VISIBLE
                } else if (isEPhoneBooking == "true" && fareBreakupModel.netPaybleAmountPhonebooking != null) {
                    val netPayableAmountPhonebooking = fareBreakupModel.netPaybleAmountPhonebooking as Double

                    findViewById<TextView>(R.id.total_payable_phonebook).text = AppData.currencyType + " "+
                            netPayableAmountPhonebooking
                    findViewById<TextView>(R.id.tvTotalFare).text = AppData.currencyType + " " +
                            netPayableAmountPhonebooking

                    findViewById<LinearLayout>(R.id.layout_netpayable_phonebook).visibility = View.VISIBLE

                } else {
                    findViewById<LinearLayout>(R.id.layout_netpayable_phonebook).visibility = View.GONE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            Log.d(TAG, "totalPayableFare $totalPayableFare")

            setFareBreakupAdapter()

            findViewById<TextView>(R.id.operator_gst).text = AppData.currencyType + " " +
                    (fareBreakupModel.serviceTaxAmount ?: 0.0)

            if (!fareBreakupModel.ticketFare?.toString().isNullOrEmpty() && fareBreakupModel.ticketFare != null && fareBreakupModel.ticketFare.toString() != "0" && fareBreakupModel.ticketFare.toString() != "0.0") {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Base Fare"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.ticketFare ?: 0.0)
                fareBreakupList.add(fareBreakup)
                findViewById<TextView>(R.id.base_fare).text = "${AppData.currencyType} ${fareBreakupModel.ticketFare ?: 0.0}"
            }

            if (fareBreakupModel.ebookingDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.ebookingDiscount != null && fareBreakupModel.ebookingDiscount.toString() != "0" && fareBreakupModel.ebookingDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.ebookingDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.cashCoupon.toString()
                    .isNotEmpty() && fareBreakupModel.cashCoupon != null && fareBreakupModel.cashCoupon.toString() != "0" && fareBreakupModel.cashCoupon.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Cash Coupon"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.cashCoupon ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.offerDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.offerDiscount != null && fareBreakupModel.offerDiscount.toString() != "0" && fareBreakupModel.offerDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Offer Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.offerDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.previousPnrDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.previousPnrDiscount != null && fareBreakupModel.previousPnrDiscount.toString() != "0" && fareBreakupModel.previousPnrDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Prev PNR Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.previousPnrDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.smartMilesDisc.toString()
                    .isNotEmpty() && fareBreakupModel.smartMilesDisc != null && fareBreakupModel.smartMilesDisc.toString() != "0" && fareBreakupModel.smartMilesDisc.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Smart Miles Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.smartMilesDisc ?: 0.0)
                smartMilesDiscount = fareBreakupModel.smartMilesDisc.toString()
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.privilegeCardDiscount.toString()
                    .isNotEmpty() && fareBreakupModel.privilegeCardDiscount != null && fareBreakupModel.privilegeCardDiscount.toString() != "0" && fareBreakupModel.privilegeCardDiscount.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Privilege Card Discount"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.privilegeCardDiscount ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (AppData.subDomainName != getString(R.string.abc_subdomain)) {
                if (fareBreakupModel.serviceTaxAmount.toString()
                        .isNotEmpty() && fareBreakupModel.serviceTaxAmount != null && fareBreakupModel.serviceTaxAmount.toString() != "0" && fareBreakupModel.serviceTaxAmount.toString() != "0.0"
                ) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = "Bus Operator GST"
                    fareBreakup.value = AppData.currencyType + " " +
                            (fareBreakupModel.serviceTaxAmount ?: 0.0)
                    fareBreakupList.add(fareBreakup)
                }
            }

            if (fareBreakupModel.transactionCharges.toString()
                    .isNotEmpty() && fareBreakupModel.transactionCharges != null && fareBreakupModel.transactionCharges.toString().trim() != "0" && fareBreakupModel.transactionCharges.toString()
                    .trim() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Transaction Charges"
                fareBreakup.value = if (fareBreakupModel.transactionCharges != null) {
                    AppData.currencyType + " " +
                            (fareBreakupModel.transactionCharges ?: 0.0)
                } else {
                    "${AppData.currencyType} 0"
                }
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.ccCharges.toString()
                    .isNotEmpty() && fareBreakupModel.ccCharges != null && fareBreakupModel.ccCharges.toString() != "0" && fareBreakupModel.ccCharges.toString() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Convenience Charges"
                fareBreakup.value = AppData.currencyType + " " +
                        (fareBreakupModel.ccCharges ?: 0.0)
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.usablePromotionalBalance.toString()
                    .isNotEmpty() && fareBreakupModel.usablePromotionalBalance != null && fareBreakupModel.usablePromotionalBalance.toString()
                    .trim() != "0" && fareBreakupModel.usablePromotionalBalance.toString()
                    .trim() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Promotional Balance"
                fareBreakup.value = if (fareBreakupModel.usablePromotionalBalance != null) {
                    AppData.currencyType + " " +
                            (fareBreakupModel.usablePromotionalBalance ?: 0.0)
                } else {
                    "${AppData.currencyType} 0"
                }
                fareBreakupList.add(fareBreakup)
            }

            if (fareBreakupModel.prePostBalance.toString()
                    .isNotEmpty() && fareBreakupModel.prePostBalance != null && fareBreakupModel.prePostBalance.toString()
                    .trim() != "0" && fareBreakupModel.prePostBalance.toString().trim() != "0.0"
            ) {
                var fareBreakup = FareBreakup()
                fareBreakup.title = "Pre Post Balance"
                fareBreakup.value = if (fareBreakupModel.prePostBalance != null) {
                    AppData.currencyType + " " + (fareBreakupModel.prePostBalance ?: 0.0)

                } else {
                    "${AppData.currencyType} 0"
                }

                fareBreakupList.add(fareBreakup)
            }

            if (isWalletBooking == "true") {
                if (fareBreakupModel.walletBalance.toString()
                        .isNotEmpty() && fareBreakupModel.walletBalance != null && fareBreakupModel.walletBalance.toString()
                        .trim() != "0" && fareBreakupModel.walletBalance.toString().trim() != "0.0"
                ) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = "Wallet Balance"
                    fareBreakup.value = if (fareBreakupModel.walletBalance != null) {
                        AppData.currencyType + " " + (fareBreakupModel.walletBalance ?: 0.0)
                    } else {
                        "${AppData.currencyType} 0"
                    }
                    fareBreakupList.add(fareBreakup)
                }
            }

            if (isCancelProtect) {
                if (!fareBreakupModel.cancelProtectCharge.toString().isNullOrEmpty() && fareBreakupModel.cancelProtectCharge != null) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = getString(R.string.cancelProtect)
                    fareBreakup.value = if (fareBreakupModel.cancelProtectCharge != null) {
                        AppData.currencyType + " " + (fareBreakupModel.cancelProtectCharge ?: 0.0)
                    } else {
                        "${AppData.currencyType} 0"
                    }
                    fareBreakupList.add(fareBreakup)
                }
            }

            // A negative payable amount with a cash coupon is shown as an adjusted amount
            if (fareBreakupModel.fareBreakUpHash != null && (fareBreakupModel.fareBreakUpHash!!.paybleAmount as Double) < 0) {
                if ((fareBreakupModel.cashCoupon as Double) > 0) {
                    var fareBreakup = FareBreakup()
                    fareBreakup.title = getString(R.string.adjustedAmount)
                    fareBreakup.value = AppData.currencyType + " " + ((fareBreakupModel.fareBreakUpHash!!.paybleAmount as Double) * -1)
                    fareBreakupList.add(fareBreakup)
                }
            }

            var fareBreakup = FareBreakup()
            fareBreakup.title = "Total Fare"
            fareBreakup.value = AppData.currencyType + " " +
                    totalPayableFare
            fareBreakupList.add(fareBreakup)

            findViewById<TextView>(R.id.total_payable).text = AppData.currencyType + " " + totalPayableFare

        } else {
            toast(this@PaymentDetailsActivity, fareBreakupModel.message.toString())
            if (findViewById<LinearLayout>(R.id.layout_privilege_card).visibility == View.VISIBLE) {
                findViewById<TextInputEditText>(R.id.etCardNumber).setText("")
                toast(this@PaymentDetailsActivity, fareBreakupModel.message.toString())
            }

            if (offerSelected) {
                Log.d(
                    TAG,
                    "fareBreakup message promoCouponList " + promoCouponList.size.toString()
                )
                try {
                    if (promoCouponUserID.isEmpty()) {
                        if (promoCouponList.isNotEmpty()) {
                            visible(findViewById<RecyclerView>(R.id.rvPromoCoupons))
                            gone(findViewById<TextView>(R.id.tvNoPromotionCoupon))

                            setPromoCouponAdapter(promoCouponList)
                        } else {
                            gone(findViewById<RecyclerView>(R.id.rvPromoCoupons))
                            visible(findViewById<TextView>(R.id.tvNoPromotionCoupon))
                            findViewById<TextView>(R.id.tvNoPromotionCoupon).text = "Promotion Coupons not found"
                        }
                        promoCoupon = ""
                        offerSelected = false
                        useEDiscount = getUseETicket()
                        if (isFareBreakupFail) {
                            showPromotionValidation(fareBreakupModel)
                        }
                    } else {
                        if (promoCoupon.isNotEmpty()) {
                            Log.d(
                                TAG,
                                "fareBreakup message promoCouponList " + promoCouponList.size.toString() + " promoCouponUserID " + promoCouponUserID.length.toString()
                            )

                            if (!isAlreadyPopShowing) {
                                showPromotionValidation(fareBreakupModel)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            Log.d(
                TAG,
                "fareBreakup message ${fareBreakupModel.message} code ${fareBreakupModel.code}"
            )
            promoCoupon = ""
            privilegeCardNumber = ""
            offerCoupon = ""
            useEDiscount = getUseETicket()
            couponDetails.clear()
            if (fareBreakupModel.code != null && fareBreakupModel.code == 412) {

            } else {
                if (isNetworkAvailable(this@PaymentDetailsActivity)) {
                    fareBreakupApi()
                } else {
                    noNetworkToast(this@PaymentDetailsActivity)
                }
            }
        }
    }
}
