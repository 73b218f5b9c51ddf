/*
 * Process-wide booking state the screens hand on to each other: search results, chosen service, stops and seats,
 * the service's stops and policies, payment options from the operator config, passengers and the voucher.
 * Lists are copied when stored, so later changes to the caller's list don't alter what was saved.
 */
package com.pelvemex.mba.tsoperator.util.common

import com.pelvemex.mba.tsoperator.pojo.VoucherActivityPojo
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.available_routes.BusAmenity
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancellationPolicyModel
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.service_details.SeatDetail
import com.pelvemex.mba.tsoperator.pojo.service_details.StageDetail
import com.pelvemex.mba.tsoperator.pojo.stage.Stage

// search results (unfiltered) and the chosen onward / return service
private var routes: List<Result> = emptyList()
private var schedule = Result()
private var scheduleReturn = Result()

fun setAvailableRoutes(list: List<Result>) { routes = list.toList() }
fun getAvailableRoutes(): MutableList<Result> = routes.toMutableList()
fun setSchedule(r: Result) { schedule = r }
fun getSchedule(): Result = schedule
fun setScheduleReturn(r: Result) { scheduleReturn = r }
fun getScheduleReturn(): Result = scheduleReturn

// chosen boarding and dropping stops
private var boardingPoint = Stage()
private var boardingPointReturn = Stage()
private var droppingPoint = Stage()
private var droppingPointReturn = Stage()

fun setBoardingPoint(s: Stage) { boardingPoint = s }
fun getBoardingPoint(): Stage = boardingPoint
fun setBoardingPointReturn(s: Stage) { boardingPointReturn = s }
fun getBoardingPointReturn(): Stage = boardingPointReturn
fun setDroppingPoint(s: Stage) { droppingPoint = s }
fun getDroppingPoint(): Stage = droppingPoint
fun setDroppingPointReturn(s: Stage) { droppingPointReturn = s }
fun getDroppingPointReturn(): Stage = droppingPointReturn

// details of the chosen service
private var busAmenities: List<BusAmenity>? = null
private var cancellationPolicies: List<CancellationPolicyModel> = emptyList()
private var stages: List<StageDetail> = emptyList()
private var boardingStages: List<StageDetail>? = null
private var droppingStages: List<StageDetail>? = null
private var paymentPageBannerURL = ""
private var gstApplicable = false

fun setBusAmenities(list: List<BusAmenity>) { busAmenities = list.toList() }
fun getBusAmenities(): List<BusAmenity>? = busAmenities
fun setCancellationPolicies(list: List<CancellationPolicyModel>) { cancellationPolicies = list.toList() }
fun getCancellationPolicies(): List<CancellationPolicyModel> = cancellationPolicies
val stageDetails: List<StageDetail> get() = stages
fun setStageDetails(list: List<StageDetail>) { stages = list.toList() }
val boarding: List<StageDetail>? get() = boardingStages
fun setBoarding(list: List<StageDetail>) { boardingStages = list.toList() }
val dropping: List<StageDetail>? get() = droppingStages
fun setDropping(list: List<StageDetail>) { droppingStages = list.toList() }
fun setPaymentPageBannerURL(url: String) { paymentPageBannerURL = url }
fun getPaymentPageBannerURL(): String = paymentPageBannerURL
fun setIsGSTApplicable(b: Boolean) { gstApplicable = b }
fun getIsGSTApplicable(): Boolean = gstApplicable

// chosen seats, onward and return
private var seats: List<SeatDetail> = emptyList()
private var seatsReturn: List<SeatDetail>? = emptyList()

val selectedSeats: List<SeatDetail> get() = seats
@JvmName("selectedSeatsOf")
fun getSelectedSeats(): List<SeatDetail> = seats
fun setSelectedSeats(list: List<SeatDetail>) { seats = list.toList() }
val selectedSeatsReturn: List<SeatDetail>? get() = seatsReturn
fun setSelectedSeatsReturn(list: List<SeatDetail>) { seatsReturn = list.toList() }

// payment options of the operator config (set at start-up and after login)
private var payGateWay: List<PayGayType> = emptyList()
private var pgCharges: List<PayGayType> = emptyList()
private var rbVirtualBanks: List<rb_virtual_banks> = emptyList()

fun setPayGateWay(list: List<PayGayType>) { payGateWay = list.toList() }
fun getPayGateWay(): MutableList<PayGayType> = payGateWay.toMutableList()
fun setPgCharges(list: List<PayGayType>) { pgCharges = list.toList() }
fun getPgCharges(): MutableList<PayGayType> = pgCharges.toMutableList()
fun setRbVirtualBanks1(list: List<rb_virtual_banks>) { rbVirtualBanks = list.toList() }
fun getRbVirtualBanks1(): MutableList<rb_virtual_banks> = rbVirtualBanks.toMutableList()

// passengers and voucher of the booking being paid
private var passengers = ArrayList<Seats>()
private var voucher = VoucherActivityPojo()

fun setPassengerDetailsArrayList(list: ArrayList<Seats>) { passengers = ArrayList(list) }
fun getPassengerDetailsArrayList(): ArrayList<Seats> = passengers
/** Starts the voucher of a new booking: a fresh one that the payment screen fills in. */
fun getVoucherActivityPojo1(): VoucherActivityPojo = VoucherActivityPojo().also { voucher = it }
/** The voucher last started with getVoucherActivityPojo1, for the screen shown after payment. */
fun getVoucherActivityPojo(): VoucherActivityPojo = voucher

// whether the deals popup may still be shown on Home in this run
private var dealsDialogVisibility = false

fun setDealsDialogVisibility(v: Boolean) { dealsDialogVisibility = v }
fun getDealsDialogVisibility(): Boolean = dealsDialogVisibility
