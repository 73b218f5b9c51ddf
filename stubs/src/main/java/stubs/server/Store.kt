/* State of the operator server stand-in: the seed data of operator-data.json (cities, routes, services, customers,
   bookings, coupons) in memory, and the rules its handlers share: seats, fares, stop times, cancellation charges,
   wallet, smart miles, OTPs and the JSON shape of a ticket. */
package stubs.server

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

class Stage(var id: Int = 0, var name: String = "", var landmark: String = "", var lat: String = "", var lng: String = "", var min: Int = 0)
class City(var id: Int = 0, var name: String = "", var state: String = "", var pincode: String = "", var stages: List<Stage> = emptyList())
class BusType(var id: Int = 0, var name: String = "", var decks: Int = 1, var rows: Int = 0, var cols: Int = 4,
              var perKm: Map<String, Double> = emptyMap(), var amenities: List<String> = emptyList(), var ladies: List<String> = emptyList())
class Stop(var city: Int = 0, var km: Int = 0, var min: Int = 0)
class Route(var id: Int = 0, var stops: List<Stop> = emptyList())
class Service(var id: Int = 0, var route: Int = 0, var number: String = "", var name: String = "", var dep: String = "00:00",
              var busType: Int = 0, var tax: Boolean = false)
class CashCoupon(var code: String = "", var amount: Double = 0.0, var email: String = "", var mobile: String = "", var used: Boolean = false)
class Customer(var id: Int = 0, var title: String = "", var firstName: String = "", var lastName: String = "", var email: String = "",
               var password: String = "", var mobile: String = "", var gender: String = "", var dob: String = "", var address: String = "",
               var state: String = "", var city: Int = 0, var referalCode: String = "", var promotionalBalance: Double = 0.0,
               var walletTopups: List<Double> = emptyList()) {
    var emergencyPhone = ""; var nationality = "IN"; var idCards = JsonArray(); var picture: Bytes? = null
    var fcmKey = ""; var prePostBalance = 0.0
    val name get() = "$firstName $lastName".trim()
}
class Seat(val number: String, val type: String, val deck: Int, val row: Int, val col: Int)
class Pax(val seat: String, var name: String, var age: Int, var gender: String, var title: String, val fare: Double) {
    var net = fare; var status = "Booked"; var cancelPercent = 0.0; var cancelledFare = 0.0; var refund = 0.0
}
class Ticket(val pnr: String, val resId: Int, val from: Int, val to: Int, var boarding: Int, val drop: Int, val customer: Int?,
             var email: String, var mobile: String, val pax: List<Pax>) {
    var status = "Pending"; var wallet = false; var couponUsed = false; var ticketFare = 0.0; var tax = 0.0; var protect = 0.0
    var total = 0.0; var roundTrip: String? = null; var feedback = false; var payType = ""; var vBank = ""; var orderId = ""
    var milesUsed = 0; var cashCodes = listOf<String>(); val bookedAt: LocalDateTime = LocalDateTime.now()
    /** A booking left unpaid at the gateway for 15 minutes lets its seats go. */
    val awaitingPayment get() = status == "Pending" && bookedAt.isAfter(LocalDateTime.now().minusMinutes(15))
    val holdsSeats get() = status == "Confirmed" || awaitingPayment || status == "Phone Booking"
    val live get() = pax.filter { it.status != "Cancelled" }
    /** The amount due without cancel protection, which the app answers as ticket_fare and adds protection on. */
    val due get() = r2(total - protect)
}
class Txn(val number: String, val customer: Int, val type: String, val kind: String, val amount: Double, val description: String,
          val at: LocalDateTime, val balanceAfter: Double)
class Mile(val id: Int, val customer: Int, val pnr: String, val travelDate: LocalDate, var message: String, var points: Int,
           var status: String?, var transferable: Boolean)
class Otp(val to: String, val code: String, val purpose: String, val ref: String)
class TopUp(val id: String, val customer: Int, val amount: Double) { var status = "Pending"; var orderId = "" }
class Leg(val run: Store.Run, val from: Int, val to: Int, val seats: List<String>)
class Offers(eDiscount: Boolean? = null, val offer: String = "", val promo: String = "", val cash: List<String> = emptyList(),
             val prevPnr: String = "", val prevPhone: String = "", val miles: Boolean = false, val card: String = "", val protect: Boolean = false) {
    /** As asked (fare break-up); a booking asks nothing, so it gets the discount as the app asks for it: only without another offer. */
    val eDiscount = eDiscount ?: ((offer + promo + prevPnr + card).isBlank() && !miles)
}
class Quote(val fares: List<Map<String, Double>>) {
    var ticketFare = 0.0; var eDisc = 0.0; var offer = 0.0; var prev = 0.0; var miles = 0.0; var milesPoints = 0; var card = 0.0
    var cash = 0.0; var tax = 0.0; var protect = 0.0; var error: String? = null
    val discount get() = eDisc + offer + prev + miles + card + cash
    val payable get() = r2(ticketFare - discount + tax + protect)
}

fun r2(x: Double) = Math.round(x * 100) / 100.0
fun money(x: Double) = String.format(Locale.ENGLISH, "%.2f", x)
private val HM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
fun hm(t: LocalDateTime): String = t.format(HM)

class Store(private val seed: String = Store::class.java.getResource("/operator-data.json")!!.readText()) {
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    private val random = SecureRandom()
    lateinit var data: JsonObject
    /** The operator config answered by angular_meta_app; tests may change a flag here. */
    lateinit var config: JsonObject
    lateinit var serverDate: LocalDate
    var cities = mapOf<Int, City>(); var busTypes = mapOf<Int, BusType>(); var routes = mapOf<Int, Route>(); var services = mapOf<Int, Service>()
    val customers = mutableListOf<Customer>(); val tickets = LinkedHashMap<String, Ticket>(); val txns = mutableListOf<Txn>()
    val miles = mutableListOf<Mile>(); val otps = HashMap<String, Otp>(); val latestOtp = HashMap<String, String>()
    val tokens = HashMap<String, Int>(); val recent = HashMap<Int, MutableList<Map<String, Any>>>(); val topUps = HashMap<String, TopUp>()
    val coupons = mutableListOf<CashCoupon>(); val inbox = mutableListOf<Map<String, Any?>>()
    private var seq = 0
    fun next() = ++seq

    init { load() }

    fun load() {
        data = JsonParser.parseString(seed).asJsonObject
        config = data.getAsJsonObject("operator")
        serverDate = LocalDate.now(); seq = 0
        cities = list("cities", City::class.java).associateBy { it.id }
        busTypes = list("bus_types", BusType::class.java).associateBy { it.id }
        routes = list("routes", Route::class.java).associateBy { it.id }
        services = list("services", Service::class.java).associateBy { it.id }
        listOf(customers, txns, miles, coupons, inbox).forEach { it.clear() }
        listOf(tickets, otps, latestOtp, tokens, recent, topUps).forEach { it.clear() }
        customers += list("customers", Customer::class.java)
        coupons += list("cash_coupons", CashCoupon::class.java)
        customers.forEach { c -> c.walletTopups.forEach { credit(c.id, it, "Wallet Recharge", "Wallet recharge") } }
        data.getAsJsonArray("bookings").map { it.asJsonObject }.forEach { b -> seedBooking(b) }
    }

    private fun <T> list(key: String, type: Class<T>): List<T> = data.getAsJsonArray(key).map { gson.fromJson(it, type) }

    private fun seedBooking(b: JsonObject) {
        val run = Run(services.getValue(b["service"].asInt), LocalDate.now().plusDays(b["day"].asLong))
        val from = b["from"].asInt; val to = b["to"].asInt
        val c = customer(b["customer"].asInt)!!
        val paxIn = b.getAsJsonArray("passengers").map { it.asJsonObject }
        val q = price(listOf(Leg(run, from, to, paxIn.map { it["seat"].asString })), c, Offers())
        val pax = paxIn.map { p -> Pax(p["seat"].asString, p["name"].asString, p["age"].asInt, p["gender"].asString,
            if (p["gender"].asString == "F") "Ms" else "Mr", q.fares[0].getValue(p["seat"].asString)) }
        val t = Ticket(b["pnr"].asString, run.resId, from, to, b["boarding"].asInt, b["drop"].asInt, c.id, c.email, c.mobile, pax)
        settle(t, q); tickets[t.pnr] = t
        if (b["pay"].asString == "wallet") { t.wallet = true; debit(c.id, t.total, "Booking", "Ticket booking PNR ${t.pnr}") }
        confirm(t)
        if (b["cancelled"]?.asBoolean == true) {
            t.status = "Cancelled"
            t.pax.forEach { p ->
                p.status = "Cancelled"; p.cancelPercent = 10.0; p.cancelledFare = r2(p.net * 0.1); p.refund = r2(p.net - p.cancelledFare)
            }
        }
    }

    /** One service on one date; its reservation id is service id * 100000 + epoch day. */
    inner class Run(val svc: Service, val date: LocalDate) {
        val resId get() = svc.id * 100000 + date.toEpochDay().toInt()
        val route get() = routes.getValue(svc.route)
        val bus get() = busTypes.getValue(svc.busType)
        fun stop(city: Int) = route.stops.first { it.city == city }
        fun serves(from: Int, to: Int): Boolean {
            val a = route.stops.indexOfFirst { it.city == from }; val b = route.stops.indexOfFirst { it.city == to }
            return a >= 0 && b > a
        }
        fun time(city: Int, stage: Stage? = null): LocalDateTime =
            date.atTime(LocalTime.parse(svc.dep)).plusMinutes((stop(city).min + (stage?.min ?: 0)).toLong())
        fun stages(city: Int) = cities.getValue(city).stages
        fun seats(): List<Seat> {
            val b = bus; val left = b.cols / 2
            val colIds = (1..left) + (left + 2..b.cols + 1)
            return (1..b.decks).flatMap { deck ->
                var n = 0
                (1..b.rows).flatMap { row -> colIds.map { col ->
                    n++
                    if (b.decks == 1) Seat("${(row - 1) * b.cols + colIds.indexOf(col) + 1}", "Seater", 1, row, col)
                    else Seat(if (deck == 1) "L$n" else "U$n", if (deck == 1) "LB" else "UB", deck, row, col)
                } }
            }
        }
        fun fare(seat: Seat, from: Int, to: Int) =
            ((bus.perKm[seat.type] ?: 1.0) * (stop(to).km - stop(from).km) / 10).roundToInt() * 10.0
        fun taken(): Set<String> = tickets.values.filter { it.resId == resId && it.holdsSeats }.flatMap { t -> t.live.map { it.seat } }.toSet()
    }

    fun run(resId: Int): Run? = services[resId / 100000]?.let { Run(it, LocalDate.ofEpochDay((resId % 100000).toLong())) }
    fun run(resId: String) = resId.substringBefore('.').toIntOrNull()?.let { run(it) }
    fun stage(city: Int, id: Int): Stage = cities.getValue(city).stages.let { s -> s.firstOrNull { it.id == id } ?: s.first() }
    /** A stage given by id or by name (BP/DP-fare mode sends names). */
    fun stageId(city: Int, v: String): Int? =
        cities[city]?.stages?.firstOrNull { it.id.toString() == v.substringBefore('.') || it.name.equals(v, true) }?.id
    fun cityId(v: String): Int = v.substringAfter(':').substringBefore('@').substringBefore('.').trim().toIntOrNull() ?: 0

    // ---- customers, tokens, OTPs ----
    fun customer(id: Int?) = customers.firstOrNull { it.id == id }
    fun byToken(token: String) = if (token.isEmpty()) null else customer(tokens[token])
    fun byLogin(v: String) = customers.firstOrNull { it.email.equals(v.trim(), true) || (v.isNotBlank() && it.mobile == v.trim()) }
    fun login(c: Customer): String = randomText(24).also { tokens[it] = c.id }
    fun randomText(n: Int) = (1..n).map { "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(55)] }.joinToString("")

    /** Sends an OTP (logged here only) and answers the key the client keeps for the check. */
    fun sendOtp(to: String, purpose: String, ref: String = ""): String {
        val code = String.format("%06d", random.nextInt(1000000)); val key = randomText(16)
        otps[key] = Otp(to, code, purpose, ref); latestOtp[to.trim().lowercase()] = code
        OperatorServer.log("OTP $code for $purpose sent to $to")
        return key
    }
    fun checkOtp(key: String, code: String, purpose: String, consume: Boolean = true): Otp? {
        val o = otps[key]?.takeIf { it.code == code.trim() && it.purpose == purpose } ?: return null
        if (consume) otps.remove(key)
        return o
    }

    // ---- wallet and smart miles ----
    fun balance(c: Int) = r2(txns.filter { it.customer == c }.sumOf { if (it.type == "CREDIT") it.amount else -it.amount })
    fun credit(c: Int, amount: Double, kind: String, desc: String) = move(c, "CREDIT", amount, kind, desc)
    fun debit(c: Int, amount: Double, kind: String, desc: String) = move(c, "DEBIT", amount, kind, desc)
    private fun move(c: Int, type: String, amount: Double, kind: String, desc: String): Txn {
        val after = r2(balance(c) + if (type == "CREDIT") amount else -amount)
        return Txn("WT${1000 + next()}", c, type, kind, r2(amount), desc, LocalDateTime.now(), after).also { txns += it }
    }
    fun smart(key: String) = data.getAsJsonObject("smart_miles")[key]
    fun mileStatus(m: Mile): String = m.status ?: tickets[m.pnr].let { t ->
        when { t == null || t.status == "Cancelled" -> "Expired"; m.travelDate.isBefore(LocalDate.now()) -> "Completed"; else -> "Pending" }
    }
    fun points(c: Int) = miles.filter { it.customer == c && mileStatus(it).let { s -> s == "Completed" || s == "Added" } }.sumOf { it.points }

    /** Marks a ticket paid: it becomes Confirmed and earns smart miles for its customer. */
    fun confirm(t: Ticket) {
        t.status = "Confirmed"
        t.cashCodes.forEach { code -> coupons.filter { it.code.equals(code, true) }.forEach { it.used = true } }
        val c = t.customer ?: return
        if (miles.none { it.pnr == t.pnr && it.points > 0 })
            miles += Mile(next(), c, t.pnr, run(t.resId)!!.date, "Earned on PNR ${t.pnr}",
                (t.total * smart("earn_percent").asDouble / 100).roundToInt(), null, true)
        if (t.milesUsed > 0) miles += Mile(next(), c, t.pnr, LocalDate.now(), "Redeemed on PNR ${t.pnr}", -t.milesUsed, "Completed", false)
    }

    /** A booking reference: one PNR, or a round trip number naming its two tickets (onward first). */
    fun group(ref: String) = tickets.values.filter { it.pnr.equals(ref.trim(), true) || it.roundTrip.equals(ref.trim(), true) }

    /** Discount for quoting a completed journey of the same mobile number; null if the PNR doesn't qualify. */
    fun prevDiscount(pnr: String, phone: String): Double? {
        val p = tickets[pnr.trim().uppercase()] ?: return null
        if (p.status != "Confirmed" || !run(p.resId)!!.date.isBefore(LocalDate.now()) || (phone.isNotBlank() && p.mobile != phone.trim())) return null
        return r2(p.total * data["previous_pnr_discount_percent"].asDouble / 100)
    }

    // ---- fares ----
    /** The entry of a seed list whose [field] equals [v], ignoring case. */
    fun find(list: String, field: String, v: String) =
        data.getAsJsonArray(list).map { it.asJsonObject }.firstOrNull { it[field].asString.equals(v.trim(), true) }
    /** Whether [day] lies in an offer's start..end days (offsets from the server date). */
    fun within(d: JsonObject, day: LocalDate) =
        !day.isBefore(serverDate.plusDays(d["start"].asLong)) && !day.isAfter(serverDate.plusDays(d["end"].asLong))
    fun seatOf(run: Run, number: String) = run.seats().firstOrNull { it.number.equals(number.trim(), true) }

    /** Prices the seats of one or two legs with the offers asked for; an offer that doesn't apply sets [Quote.error]. */
    fun price(legs: List<Leg>, c: Customer?, o: Offers): Quote {
        val bad = legs.flatMap { l -> l.seats.filter { seatOf(l.run, it) == null } }
        val q = Quote(legs.map { l -> l.seats.filter { seatOf(l.run, it) != null }.associateWith { l.run.fare(seatOf(l.run, it)!!, l.from, l.to) } })
        if (bad.isNotEmpty()) q.error = "No seat ${bad.joinToString(",")} on this bus"
        q.ticketFare = q.fares.sumOf { it.values.sum() }
        val seats = legs.first().seats.size
        val today = LocalDate.now()
        fun err(m: String) { if (q.error == null) q.error = m }
        fun cut(d: JsonObject, base: Double) = if ((d["discount_type"] ?: d["deal_type"]).asString == "Flat") d["discount"].asDouble
            else minOf(base * d["discount"].asDouble / 100, d["max_discount"]?.asDouble ?: Double.MAX_VALUE)
        data.getAsJsonObject("e_ticket_discount")?.let { e -> if (o.eDiscount) q.eDisc = r2(cut(e, q.ticketFare)) }
        if (o.offer.isNotBlank()) {
            val d = find("offer_coupons", "coupon_code", o.offer)
            when {
                d == null -> err("Invalid offer coupon ${o.offer}")
                !within(d, today) -> err("Offer coupon ${o.offer} has expired")
                seats < d["no_of_seats"].asInt -> err("Offer coupon ${o.offer} needs at least ${d["no_of_seats"].asInt} seats")
                else -> q.offer += cut(d, q.ticketFare)
            }
        }
        if (o.promo.isNotBlank()) {
            val d = find("promotions", "coupon_code", o.promo)
            val travel = legs.first().run.date
            when {
                d == null -> err("Invalid promotion coupon ${o.promo}")
                legs.first().run.svc.id.toString() !in d["routes"].asString.split(",") -> err("Coupon ${o.promo} is not valid on this service")
                !within(d, travel) -> err("Coupon ${o.promo} is not valid on this date")
                q.ticketFare < d["min_total_fare"].asDouble -> err("Coupon ${o.promo} needs a fare of at least ${d["min_total_fare"].asDouble}")
                d["applicable_bookings"].asString == "1st booking" && c != null &&
                    tickets.values.any { it.customer == c.id && it.status != "Pending" && it.status != "Failed" } ->
                    err("Coupon ${o.promo} is only for your first booking")
                else -> q.offer += cut(d, q.ticketFare)
            }
        }
        if (o.prevPnr.isNotBlank()) {
            val d = prevDiscount(o.prevPnr, o.prevPhone)
            if (d == null) err("PNR ${o.prevPnr} is not a completed journey of this mobile number") else q.prev = d
        }
        if (o.miles) {
            val pts = if (c == null) 0 else points(c.id)
            if (pts < smart("min_redeem").asInt) err("Not enough Smart Miles points to redeem")
            else { q.milesPoints = pts; q.miles = r2(pts * smart("point_value").asDouble) }
        }
        if (o.card.isNotBlank()) {
            val card = find("privilege_cards", "number", o.card)
            if (card == null) err("Invalid privilege card number") else q.card = r2(q.ticketFare * card["percent"].asDouble / 100)
        }
        for (code in o.cash.filter { it.isNotBlank() }) {
            val cc = coupons.firstOrNull { it.code.equals(code.trim(), true) && !it.used }
            if (cc == null) err("Coupon $code is not valid or already used") else q.cash += cc.amount
        }
        q.offer = r2(minOf(q.offer, q.ticketFare))
        val base = maxOf(0.0, q.ticketFare - q.eDisc - q.offer - q.prev - q.miles - q.card)
        val taxable = legs.zip(q.fares).filter { it.first.run.svc.tax }.sumOf { it.second.values.sum() }
        if (q.ticketFare > 0) q.tax = r2(base * taxable / q.ticketFare * data["service_tax_percent"].asDouble / 100)
        if (o.protect) q.protect = r2(q.ticketFare * config["cancel_protect_percentage"].asDouble / 100)
        return q
    }

    /** Puts leg [leg]'s share of a quote's money on its ticket: net fares are seat fares less their share of the discounts. */
    fun settle(t: Ticket, q: Quote, leg: Int = 0, cash: List<String> = emptyList()) {
        val f = if (q.ticketFare > 0) q.fares[leg].values.sum() / q.ticketFare else 0.0
        t.ticketFare = r2(q.ticketFare * f); t.tax = r2(q.tax * f); t.protect = r2(q.protect * f); t.total = r2(maxOf(0.0, q.payable) * f)
        if (leg == 0) { t.milesUsed = q.milesPoints; t.cashCodes = cash }
        t.couponUsed = q.cash > 0
        val share = if (q.ticketFare > 0) (q.ticketFare - q.discount + q.tax) / q.ticketFare else 0.0
        t.pax.forEach { it.net = r2(maxOf(0.0, it.fare * share)) }
    }

    // ---- cancellation ----
    fun policies() = data.getAsJsonArray("cancellation_policy").map { it.asJsonObject }

    /** Charge percent for cancelling now; null once the bus has left the boarding point. */
    fun cancelPercent(t: Ticket): Double? {
        val r = run(t.resId)!!
        val hours = Duration.between(LocalDateTime.now(), r.time(t.from, stage(t.from, t.boarding))).toMinutes() / 60.0
        if (hours < 0) return null
        if (t.protect > 0) return 0.0
        return (policies().firstOrNull { hours >= it["from"].asDouble && hours < it["to"].asDouble } ?: policies().last())["percent"].asDouble
    }

    fun policiesJson() = policies().map { mapOf("time_limit_from" to "${it["from"].asInt} hrs", "time_limit_to" to "${it["to"].asInt} hrs",
        "percent" to it["percent"].asInt) }

    // ---- the ticket as the app reads it (pojo ticket_details.Onward) ----
    fun ticketJson(t: Ticket): MutableMap<String, Any?> {
        val r = run(t.resId)!!; val b = stage(t.from, t.boarding); val d = stage(t.to, t.drop)
        val dep = r.time(t.from, b); val arr = r.time(t.to, d); val mins = Duration.between(dep, arr).toMinutes()
        val desk = config["head_office_number"].asString
        val pax = t.pax.map { p -> linkedMapOf("name" to p.name, "age" to p.age, "gender" to p.gender, "title" to p.title,
            "seat_number" to p.seat, "email" to t.email, "mobile" to t.mobile,
            "ticket_status" to if (p.status == "Cancelled") "Cancelled" else t.status,
            "net_fare" to p.net, "adult_fare" to p.fare, "refund_amount" to p.refund, "cancel_percent" to p.cancelPercent,
            "cancelled_fare" to p.cancelledFare, "boarding_status" to "", "boarding_at" to t.boarding, "passenger_category" to "Adult") }
        return linkedMapOf("ticket_number" to t.pnr, "ticket_status" to t.status, "travel_date" to r.date.toString(),
            "arr_date" to arr.toLocalDate().toString(), "dep_time" to hm(dep), "arr_time" to hm(arr),
            "duration" to String.format("%02d:%02d", mins / 60, mins % 60),
            "origin" to cities.getValue(t.from).name, "origin_id" to t.from, "destination" to cities.getValue(t.to).name, "destination_id" to t.to,
            "reservation_id" to t.resId, "service_number" to r.svc.number, "bus_type" to r.bus.name,
            "seat_numbers" to t.pax.joinToString(",") { it.seat }, "no_of_seats" to t.pax.size,
            "total_fare" to t.total, "ticket_fare" to t.due, "service_tax_amount" to money(t.tax), "convenience_charge_amount" to 0.0,
            "passenger_details" to pax,
            "boarding_details" to linkedMapOf("address" to b.name, "landmark" to b.landmark, "dep_time" to hm(dep), "stage_id" to b.id,
                "contact_numbers" to desk, "contact_persons" to "${b.name} desk", "pin_code" to cities.getValue(t.from).pincode,
                "is_pick_up" to false),
            "drop_off_details" to linkedMapOf("address" to d.name, "landmark" to d.landmark, "arr_time" to hm(arr), "latitude" to d.lat,
                "longitude" to d.lng, "stage_id" to d.id, "contact_numbers" to desk, "contact_persons" to "${d.name} desk",
                "pin_code" to cities.getValue(t.to).pincode),
            "wallet_booking" to t.wallet, "is_coupon_used" to t.couponUsed, "is_e_phone_booking" to (t.status == "Phone Booking"),
            "is_eticket" to true, "is_partial_cancelled" to (t.live.size in 1 until t.pax.size), "round_trip_number" to t.roundTrip,
            "cancellation_policies" to policiesJson(), "date_format" to "yyyy-MM-dd", "is_coupon_created_ticket" to false,
            "is_onbehalf_online_ticket" to false, "is_used_prepost_open_ticket" to false, "cancel_protect_charge" to t.protect,
            "mobile_terms_and_conditions" to "Carry a photo ID. Reach the boarding point 15 minutes before departure.")
    }
}
