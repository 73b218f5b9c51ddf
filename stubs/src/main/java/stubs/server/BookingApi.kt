/* Operator server stand-in, booking side: offers and coupons, fare break-up, booking (wallet, phone booking, gateway,
   Razorpay, virtual bank), the gateway's own payment pages, tickets, cancellation, boarding changes, open tickets
   and tax invoices. */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Base64
import kotlin.math.roundToInt

/**
 * Answers the app's booking routes and also serves the payment gateway's pages itself, all on the
 * Store. A booking prices its one or two legs through the Store and creates the tickets under one
 * reference, a round-trip number or the single PNR. It then ends in a phone booking, a wallet
 * debit, a direct confirmation when nothing is due, or a gateway reply. The gateway page posts to
 * payment/complete, which confirms or fails that reference; when a virtual bank is chosen, it
 * instead hands out a voucher that virtual_pay/transfer confirms later. Cancellation, boarding
 * changes, open tickets and invoices look tickets up by PNR.
 */
class BookingApi(private val s: Store) {
    fun register(r: MutableMap<String, (Req) -> Any?>) {
        r["api/deals_for_reservations"] = ::dealsForReservations
        r["api2/fare_break_up"] = ::fareBreakUp
        r["api/validate_coupon_code"] = ::validateCoupon
        r["api/validate_otp_for_coupon"] = ::validateCouponOtp
        r["api/resend_otp_for_coupon"] = ::resendCouponOtp
        r["api/qoute_previous_pnr_discount"] = ::previousPnr
        r["api/book_e_ticket"] = { q -> book(q, false) }
        r["api/book_roundtrip_ticket"] = { q -> book(q, true) }
        r["api/confirm_e_phone_ticket"] = ::confirmPhoneBooking
        r["payment/gateway"] = ::gatewayPage
        r["payment/complete"] = ::gatewayComplete
        r["payment_return"] = { q -> Html(page(if (q.p("status") == "0") "Payment successful" else "Payment failed",
            if (q.p("status") == "0") "Thank you, your payment went through." else "Your payment did not go through. No money was taken.")) }
        r["virtual_pay_vurl"] = ::voucherPage
        r["virtual_pay/transfer"] = ::voucherTransfer
        r["api2/virtual_pay_completed"] = ::virtualPayCompleted
        r["t_tickets/conpay/"] = ::conpay
        r["api/ticket_details"] = ::ticketDetails
        r["api2/can_cancel"] = ::canCancel
        r["api/cancel_e_ticket"] = { q -> cancel(q, false) }
        r["api/cancel_partial_e_ticket"] = { q -> cancel(q, true) }
        r["api/update_booking"] = ::updateBooking
        r["api/open_e_ticket"] = ::openTicket
        r["api/get_tax_invoice_pdf_url"] = ::taxInvoice
        r["invoice/"] = ::invoicePdf
    }

    private fun fail(code: Int, msg: String) = mapOf("code" to code, "message" to msg)
    private fun str(o: JsonObject, k: String) = o[k]?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun seatList(e: List<JsonElement>, raw: String) =
        (e.map { it.asString } + raw.split(",")).map { it.trim() }.filter { it.isNotEmpty() }
    private fun gateways() = s.data.getAsJsonArray("gateways").map { it.asJsonObject }
    private fun offerJson(d: JsonObject) = linkedMapOf("deal_id" to d["deal_id"].asInt, "deal_type" to "Offer Coupon",
        "coupon_code" to d["coupon_code"].asString, "description" to d["description"].asString, "discount" to d["discount"].asString,
        "discount_type" to d["discount_type"].asString, "no_of_seats" to d["no_of_seats"].asInt, "is_all_trip" to true, "is_round_trip" to "false",
        "coupon_start_date" to s.serverDate.plusDays(d["start"].asLong).toString(),
        "coupon_expiry_date" to s.serverDate.plusDays(d["end"].asLong).toString())

    fun dealsForReservations(q: Req): Any {
        val runs = q.p("reservation_ids").split(",").filter { it.isNotBlank() }
            .map { s.run(it.trim()) ?: return mapOf("message" to "Service $it not found") }
        if (runs.isEmpty()) return mapOf("message" to "No reservation given")
        val c = s.byToken(q.token); val pts = c?.let { s.points(it.id) } ?: 0
        val miles = if (pts < s.smart("min_redeem").asInt) emptyList()
            else listOf(mapOf("used_points" to pts, "discount_amount" to r2(pts * s.smart("point_value").asDouble)))
        val promos = CatalogApi(s).promotions()
        val offers = s.data.getAsJsonArray("offer_coupons").map { it.asJsonObject }.filter { s.within(it, LocalDate.now()) }.map { offerJson(it) }
        return mapOf("code" to 200, "E-Ticket Discount" to s.data["e_ticket_discount"], "Privilege Card" to true,
            "res_id_details" to runs.map { r -> mapOf("res_id" to "${r.resId}", "details" to mapOf("Offer Coupon" to offers,
                "Promotion Coupons" to promos.filter { r.svc.id.toString() in (it["routes"] as String).split(",") }, "Smart Miles" to miles)) })
    }

    /** Onward leg plus the return leg when a return reservation and seats are given. */
    private fun legs(resId: String, from: Int, to: Int, seats: List<String>, retId: String, retSeats: List<String>): List<Leg>? {
        val run = s.run(resId)?.takeIf { it.serves(from, to) } ?: return null
        if (retId.isBlank() || retSeats.isEmpty()) return listOf(Leg(run, from, to, seats))
        val back = s.run(retId)?.takeIf { it.serves(to, from) } ?: return null
        return listOf(Leg(run, from, to, seats), Leg(back, to, from, retSeats))
    }
    private fun takenError(legs: List<Leg>): String? = legs.flatMap { l -> l.run.taken().let { t -> l.seats.filter { it in t } } }
        .takeIf { it.isNotEmpty() }?.let { "Seat ${it.joinToString(",")} is already booked" }

    fun fareBreakUp(q: Req): Any {
        val c = s.byToken(q.token)
        val legs = legs(q.p("res_id"), s.cityId(q.p("origin")), s.cityId(q.p("destination")), seatList(q.list("seat_numbers"), ""),
            q.p("return_res_id"), seatList(q.list("return_seat_numbers"), "")) ?: return fail(412, "Service not found for this journey")
        if (legs[0].seats.isEmpty()) return fail(412, "Please select seats")
        takenError(legs)?.let { return fail(412, it) }
        val pnr = q.obj("previous_pnr_details")
        val quote = s.price(legs, c, Offers(eDiscount = q.p("use_e_discount") != "false", offer = q.p("offer_coupon"),
            promo = str(q.obj("promo_coupon"), "coupon_code").ifEmpty { q.p("promo_coupon") },
            cash = q.list("coupon_details").map { if (it.isJsonObject) str(it.asJsonObject, "coupon_code") else it.asString },
            prevPnr = str(pnr, "previous_pnr").ifEmpty { str(pnr, "pnr_number") }, prevPhone = str(pnr, "phone_number"),
            miles = q.flag("use_smart_miles"), card = q.p("priv_card_number"), protect = q.flag("is_cancel_protect")))
        quote.error?.let { return fail(412, it) }
        val pay = quote.payable
        return linkedMapOf("code" to 200, "payble_amount" to pay, "net_payble_amount_phonebooking" to pay,
            "fare_break_up_hash" to mapOf("payble_amount" to pay, "net_payble_amount_phonebooking" to pay),
            "ticket_fare" to quote.ticketFare, "ebooking_discount" to quote.eDisc, "cash_coupon" to quote.cash, "offer_discount" to quote.offer,
            "previous_pnr_discount" to quote.prev, "smart_miles_disc" to quote.miles, "privilege_card_discount" to quote.card,
            "service_tax_amount" to quote.tax, "transaction_charges" to 0.0, "cc_charges" to 0.0, "usable_promotional_balance" to 0.0,
            "pre_post_balance" to (c?.prePostBalance ?: 0.0), "wallet_balance" to (if (q.flag("is_wallet") && c != null) s.balance(c.id) else 0.0),
            "cancel_protect_charge" to quote.protect)
    }

    private fun cashCoupon(code: String) = s.coupons.firstOrNull { it.code.equals(code.trim(), true) }

    fun validateCoupon(q: Req): Any {
        val cc = cashCoupon(q.p("coupon_code")) ?: return fail(404, "Invalid coupon code ${q.p("coupon_code")}")
        if (cc.used) return fail(422, "Coupon ${cc.code} is already used")
        val who = q.p("email_id").ifEmpty { q.p("phone_number") }.trim()
        if (!who.equals(cc.email, true) && who != cc.mobile) return fail(422, "Coupon ${cc.code} belongs to another customer")
        if (s.config["is_coupon_validate_with_otp"].asBoolean) {
            val key = s.sendOtp(cc.mobile, "coupon", cc.code)
            return mapOf("code" to 200, "message" to "OTP sent", "result" to listOf(mapOf("code" to 201, "coupon_amount" to cc.amount,
                "mobile" to "******" + cc.mobile.takeLast(4), "key" to key)))
        }
        return mapOf("code" to 200, "message" to "Coupon applied", "result" to listOf(mapOf("code" to 200, "coupon_amount" to cc.amount)))
    }

    fun validateCouponOtp(q: Req): Any {
        val o = s.checkOtp(q.p("key"), q.p("new_otp"), "coupon")?.takeIf { it.ref.equals(q.p("coupon_code"), true) }
            ?: return listOf(mapOf("code" to 422, "message" to "Invalid OTP"))
        return listOf(mapOf("code" to 200, "coupon_amount" to cashCoupon(o.ref)!!.amount, "message" to "Coupon verified"))
    }

    /** A new OTP, which also stands under the keys already given out for the coupon (the app ignores this reply). */
    fun resendCouponOtp(q: Req): Any {
        val cc = cashCoupon(q.p("coupon_code")) ?: return listOf(mapOf("code" to 404, "message" to "Invalid coupon code"))
        val key = s.sendOtp(cc.mobile, "coupon", cc.code); val otp = s.otps.getValue(key)
        s.otps.entries.filter { it.value.purpose == "coupon" && it.value.ref == cc.code }.forEach { it.setValue(otp) }
        return listOf(mapOf("code" to 200, "message" to "OTP sent", "key" to key))
    }

    fun previousPnr(q: Req): Any {
        val d = s.prevDiscount(q.p("previous_pnr_number"), q.p("phone_number"))
            ?: return fail(404, "PNR ${q.p("previous_pnr_number")} is not a completed journey of this mobile number")
        return mapOf("code" to 200, "previous_pnr_number" to q.p("previous_pnr_number").uppercase(), "pnr_discount_amount" to d)
    }

    /** book_e_ticket and book_roundtrip_ticket: checks, prices and creates the tickets, then takes payment. */
    fun book(q: Req, roundTrip: Boolean): Any {
        val c = s.byToken(q.token)
        val seatsIn = q.list("seat_details").filter { it.isJsonObject }.map { it.asJsonObject }
        val (back, onward) = seatsIn.partition { it["is_round_trip_seat"]?.asString == "true" }
        if (onward.isEmpty()) return fail(422, "Please select seats")
        val from = s.cityId(q.p("origin_id")); val to = s.cityId(q.p("destination_id"))
        val legs = legs(q.p("reservation_id"), from, to, onward.map { str(it, "seat_number") },
            if (roundTrip) q.p("return_reservation_id") else "", back.map { str(it, "seat_number") })
            ?: return fail(404, "Service not found for this journey")
        if (roundTrip && legs.size < 2) return fail(422, "Please select the return journey's seats")
        takenError(legs)?.let { return fail(409, it) }
        val contact = q.obj("contact_detail")
        val email = str(contact, "email").ifEmpty { c?.email ?: "" }; val mobile = str(contact, "mobile_number").ifEmpty { c?.mobile ?: "" }
        if (!email.contains("@") || mobile.length < 10) return fail(422, "Please give a valid contact e-mail and mobile number")
        seatsIn.firstOrNull { str(it, "name").isBlank() || (it["age"]?.asString?.toDoubleOrNull() ?: 0.0) <= 0 }
            ?.let { return fail(422, "Please give the name and age of the passenger on seat ${str(it, "seat_number")}") }
        val cash = q.list("coupon_details").filter { it.isJsonObject }.map { str(it.asJsonObject, "coupon_code") }
        val quote = s.price(legs, c, Offers(offer = q.list("offer_coupon_details").firstOrNull()?.let { str(it.asJsonObject, "coupon_code") } ?: "",
            promo = str(q.obj("promotion_coupon_details"), "coupon_code"), cash = cash,
            prevPnr = str(q.obj("previous_pnr_details"), "pnr_number"), prevPhone = mobile,
            miles = q.list("smart_miles_details").any { (it.asJsonObject["discount_amount"]?.asString?.toDoubleOrNull() ?: 0.0) > 0 },
            card = str(q.obj("privilege_card_details"), "card_number"), protect = q.flag("is_cancel_protect")))
        quote.error?.let { return fail(422, it) }
        val rt = if (legs.size > 1) "RT${3000 + s.next()}" else null
        val boarding = listOf(s.stageId(from, q.p("boarding_at")), s.stageId(to, q.p("return_boarding_at")))
        val drops = listOf(s.stageId(to, q.p("drop_off")), s.stageId(from, q.p("return_drop_off")))
        val tickets = legs.mapIndexed { i, l ->
            val pax = (if (i == 0) onward else back).map { p -> Pax(str(p, "seat_number"), str(p, "name").trim(),
                p["age"].asString.toDouble().toInt(), str(p, "sex").ifEmpty { "M" }, if (str(p, "sex").startsWith("F", true)) "Ms" else "Mr",
                quote.fares[i].getValue(str(p, "seat_number"))) }
            Ticket("TS${2000 + s.next()}", l.run.resId, l.from, l.to, boarding[i] ?: s.cities.getValue(l.from).stages.first().id,
                drops[i] ?: s.cities.getValue(l.to).stages.first().id, c?.id, email, mobile, pax).also { t ->
                t.roundTrip = rt; s.settle(t, quote, i, cash); s.tickets[t.pnr] = t }
        }
        val ref = rt ?: tickets[0].pnr; val total = r2(tickets.sumOf { it.total })
        return when {
            q.flag("is_e_phone_booking") -> { tickets.forEach { it.status = "Phone Booking" }; ticketReply(ref) }
            q.flag("is_wallet_booking") -> payFromWallet(c, ref, total) ?: ticketReply(ref)
            total == 0.0 -> { tickets.forEach { s.confirm(it) }; ticketReply(ref) }
            else -> gateway(q, ref, total, email, mobile, q.p("v_bank"), roundTrip)
        }
    }

    /** Debits the wallet for a booking reference and confirms it; answers the 443 reply when the balance is short. */
    private fun payFromWallet(c: Customer?, ref: String, total: Double): Map<String, Any>? {
        val group = s.group(ref)
        val bal = c?.let { s.balance(it.id) } ?: 0.0
        if (c == null || bal < total) {
            group.filter { it.status == "Pending" }.forEach { it.status = "Failed" }
            return if (c == null) fail(401, "Please log in to pay from your wallet")
            else fail(443, "Your wallet balance INR ${money(bal)} is less than INR ${money(total)}. Pay online or add money to the wallet.")
        }
        s.debit(c.id, total, "Booking", "Ticket booking $ref")
        group.forEach { it.wallet = true; s.confirm(it) }
        return null
    }

    /** The ticket as issued; a round trip carries its two legs too. */
    private fun ticketReply(ref: String): Map<String, Any?> {
        val g = s.group(ref)
        val m = s.ticketJson(g[0])
        if (g.size > 1) { m["round_trip_number"] = ref; m["onward_journey"] = s.ticketJson(g[0]); m["return_journey"] = s.ticketJson(g[1]) }
        return m
    }

    private fun merchantId(key: String): String {
        val b64 = Base64.getEncoder()
        val known = b64.encodeToString((s.config["subdomain"].asString.trim() + s.serverDate.toString().replace("-", "")).toByteArray())
        return b64.encodeToString((key + known).toByteArray())
    }

    /** Payment by the chosen gateway: Razorpay order fields, or the fields of this server's gateway page form. */
    private fun gateway(q: Req, ref: String, amount: Double, email: String, mobile: String, vBank: String, roundTrip: Boolean,
                        topUp: String? = null): Map<String, Any?> {
        val g = gateways().firstOrNull { it["id"].asString == q.p("pay_gay_type") } ?: gateways().first { !it.has("razorpay_key") }
        val group = s.group(ref)
        group.forEach { it.payType = g["id"].asString; it.vBank = if (g["name"].asString == "Rb Pass") vBank.ifEmpty { "7,1" } else "" }
        if (g.has("razorpay_key")) {
            val order = "order_" + s.randomText(14)
            group.forEach { it.orderId = order }; topUp?.let { s.topUps.getValue(it).orderId = order }
            return linkedMapOf("order_id" to order, "merchant_id" to merchantId(g["razorpay_key"].asString),
                "pnr_number" to ref.takeIf { topUp == null },
                "is_razorpay_payment" to "true", "amount" to "${(amount * 100).roundToInt()}", "email_id" to email, "phone_no" to mobile,
                "customer_transaction_id" to topUp)
        }
        val m = linkedMapOf<String, Any?>((if (topUp == null) "pay_gay_url" else "payment_url") to q.base + "payment/gateway",
            "amount" to money(amount), "email_id" to email, "phone_no" to mobile, "pay_gay_type" to g["id"].asString,
            "product_info" to if (topUp == null) "Bus ticket" else "Wallet recharge")
        if (topUp == null) m["pnr_number"] = ref else m["customer_transaction_id"] = topUp
        if (roundTrip) m["Order_Id"] = ref
        return m
    }

    fun addMoneyReply(q: Req, c: Customer, topUp: TopUp) = gateway(q, topUp.id, topUp.amount, c.email, c.mobile, "", false, topUp.id)

    fun confirmPhoneBooking(q: Req): Any {
        val t = s.tickets[q.p("pnr_number").trim().uppercase()] ?: return fail(404, "No ticket with PNR ${q.p("pnr_number")}")
        if (t.status != "Phone Booking") return fail(422, "PNR ${t.pnr} is not a phone booking waiting for payment")
        val due = t.due
        t.protect = if (q.flag("is_cancel_protect")) r2(due * s.config["cancel_protect_percentage"].asDouble / 100) else 0.0
        t.total = r2(due + t.protect)
        if (q.flag("is_wallet_booking")) return payFromWallet(s.byToken(q.token), t.pnr, t.total) ?: ticketReply(t.pnr)
        return gateway(q, t.pnr, t.total, t.email, t.mobile, q.p("v_bank"), false)
    }

    // ---- the gateway's pages (this server plays the payment gateway too) ----
    private fun page(title: String, body: String) =
        "<html><head><meta name='viewport' content='width=device-width'><title>$title</title></head><body style='font-family:sans-serif'>" +
            "<h2>$title</h2>$body</body></html>"

    private fun topUpOf(ref: String) = s.topUps[ref]
    private fun payable(ref: String): Double? = topUpOf(ref)?.takeIf { it.status == "Pending" }?.amount
        ?: s.group(ref).takeIf { g -> g.isNotEmpty() && g.all { it.awaitingPayment || it.status == "Phone Booking" } }?.sumOf { it.total }

    fun gatewayPage(q: Req): Any {
        val ref = q.p("customer_transaction_id").ifEmpty { q.p("pnr_number") }
        val amount = payable(ref) ?: return Html(page("Payment not possible", "<p>There is nothing to pay for reference '$ref'.</p>"))
        val what = if (topUpOf(ref) != null) "wallet recharge $ref" else "ticket $ref"
        val virtual = s.group(ref).any { it.vBank.isNotEmpty() }
        return Html(page("${s.config["travels_name"].asString} payment", "<p>Amount: INR ${money(amount)} for $what</p>" +
            "<form method='post' action='${q.base}payment/complete'><input type='hidden' name='ref' value='$ref'>" +
            "<button type='submit' name='result' value='paid'>${if (virtual) "Get bank transfer voucher" else "Pay INR ${money(amount)}"}</button> " +
            "<button type='submit' name='result' value='cancel'>Cancel payment</button></form>"))
    }

    /** Submitting the gateway page: pays or fails the reference and redirects to the URL the app's WebView watches for. */
    fun gatewayComplete(q: Req): Any {
        val ref = q.p("ref"); val paid = q.p("result") == "paid"
        val fail = Redirect("${q.base}payment_return?status=1&result=ticket_failure")
        if (payable(ref) == null) return fail
        topUpOf(ref)?.let { tu ->
            if (!paid) { tu.status = "Failed"; return fail }
            tu.status = "Paid"; s.credit(tu.customer, tu.amount, "Wallet Recharge", "Wallet recharge ${tu.id}")
            return Redirect("${q.base}payment_return?status=0&customer_transaction_id=${tu.id}")
        }
        val g = s.group(ref)
        if (!paid) { g.filter { it.status == "Pending" }.forEach { it.status = "Failed" }; return fail }
        if (g.any { it.vBank.isNotEmpty() }) {
            val voucher = "V" + s.randomText(10).uppercase()
            g.forEach { it.orderId = voucher }
            val id = g[0].vBank.substringBefore(',')
            val bank = s.data.getAsJsonArray("virtual_banks").map { it.asJsonObject }.firstOrNull { it["Id"].asString == id }
                ?.get("Name")?.asString?.uppercase() ?: id
            return Redirect("${q.base}virtual_pay_vurl?pnr_number=$ref&amount=${money(g.sumOf { it.total })}&voucherId=$voucher&BankCode=$bank")
        }
        g.forEach { s.confirm(it) }
        return Redirect("${q.base}payment_return?status=0&pnr_number=$ref")
    }

    fun voucherPage(q: Req): Any = Html(page("Bank transfer voucher", "<p>Transfer INR ${q.p("amount")} to virtual account ${q.p("voucherId")} " +
        "(bank ${q.p("BankCode")}) for booking ${q.p("pnr_number")}.</p><form method='post' action='${q.base}virtual_pay/transfer'>" +
        "<input type='hidden' name='voucherId' value='${q.p("voucherId")}'><button type='submit'>I have transferred the money</button></form>"))

    /** Stands for the bank's notice that the voucher was paid. */
    fun voucherTransfer(q: Req): Any {
        val g = s.tickets.values.filter { it.orderId == q.p("voucherId") && it.awaitingPayment }
        if (g.isEmpty()) return Html(page("Unknown voucher", "<p>No booking waits for voucher ${q.p("voucherId")}.</p>"))
        g.forEach { s.confirm(it) }
        return Html(page("Transfer received", "<p>Booking ${g[0].roundTrip ?: g[0].pnr} is confirmed.</p>"))
    }

    fun virtualPayCompleted(q: Req): Any {
        val g = s.group(q.p("pnr_number"))
        if (g.isEmpty()) return mapOf("do_print_tickets" to false, "message" to "No booking ${q.p("pnr_number")}")
        return mapOf("do_print_tickets" to g.all { it.status == "Confirmed" }, "ticket_number" to (g[0].roundTrip ?: g[0].pnr),
            "ticket_email" to g[0].email)
    }

    /** Razorpay's return: payment_id confirms the booking, order_id marks it failed. */
    fun conpay(q: Req): Any {
        val g = s.group(q.path.substringAfterLast('/'))
        if (g.isEmpty()) return "unknown"
        if (q.p("payment_id").isNotEmpty()) {
            g.filter { it.awaitingPayment || it.status == "Phone Booking" }.forEach { s.confirm(it) }
            return "ok"
        }
        g.filter { it.status == "Pending" }.forEach { it.status = "Failed" }
        return "failed"
    }

    // ---- tickets ----
    fun ticketDetails(q: Req): Any {
        val ref = q.p("ticket_number").trim(); val g = s.group(ref)
        if (g.isEmpty()) return fail(404, "No ticket found with PNR $ref")
        val who = q.p("email_or_phone_number").trim(); val date = isoDate(q.p("journey_date"))
        if ((who.isNotEmpty() && !who.equals(g[0].email, true) && who != g[0].mobile) ||
            (date.isNotEmpty() && date != s.run(g[0].resId)!!.date.toString()))
            return fail(404, "No ticket found for these details")
        return ticketReply(ref)
    }

    /** A date as yyyy-MM-dd; the look-up screens send the calendar's dd-MM-yyyy. */
    private fun isoDate(v: String) = v.trim().let { d -> Regex("(\\d{2})-(\\d{2})-(\\d{4})").matchEntire(d)?.destructured?.let { (dd, mm, y) -> "$y-$mm-$dd" } ?: d }

    private fun ticket(q: Req) = s.tickets[q.p("ticket_number").trim().uppercase()]
    private fun seatsToCancel(t: Ticket, raw: String): Any {
        val asked = seatList(emptyList(), raw).map { it.uppercase() }
        if (asked.isEmpty()) return t.live
        val bad = asked.filter { a -> t.live.none { it.seat.equals(a, true) } }
        return if (bad.isNotEmpty()) "Seat ${bad.joinToString(",")} is not a booked seat of this ticket"
            else t.live.filter { it.seat.uppercase() in asked }
    }
    private fun cancelCheck(t: Ticket): String? = when {
        s.config["is_remove_cancel_option_from_public_side"].asBoolean -> "Please contact the operator to cancel"
        t.status == "Cancelled" -> "Ticket ${t.pnr} is already cancelled"
        t.status != "Confirmed" && t.status != "Phone Booking" -> "Ticket ${t.pnr} can't be cancelled (${t.status})"
        s.cancelPercent(t) == null -> "The bus has left; ticket ${t.pnr} can't be cancelled"
        else -> null
    }

    fun canCancel(q: Req): Any {
        val t = ticket(q) ?: return fail(404, "No ticket with PNR ${q.p("ticket_number")}")
        cancelCheck(t)?.let { return fail(422, it) }
        @Suppress("UNCHECKED_CAST") val seats = seatsToCancel(t, q.p("seat_number")).let { it as? List<Pax> ?: return fail(422, it as String) }
        val pct = if (t.status == "Phone Booking") 0.0 else s.cancelPercent(t)!!
        val net = if (t.status == "Phone Booking") 0.0 else seats.sumOf { it.net }
        val charge = r2(net * pct / 100)
        return mapOf("code" to 200, "message" to "success",
            "body" to mapOf("cancel_percent" to pct, "cancelled_fare" to charge, "refund_amount" to r2(net - charge)))
    }

    fun cancel(q: Req, partial: Boolean): Any {
        val t = ticket(q) ?: return fail(404, "No ticket with PNR ${q.p("ticket_number")}")
        val who = q.p("contact_details").trim()
        if (!who.equals(t.email, true) && who != t.mobile) return fail(422, "The contact details don't match ticket ${t.pnr}")
        if (q.p("travel_date").isNotBlank() && q.p("travel_date") != s.run(t.resId)!!.date.toString())
            return fail(422, "The travel date doesn't match ticket ${t.pnr}")
        cancelCheck(t)?.let { return fail(422, it) }
        @Suppress("UNCHECKED_CAST")
        val seats = seatsToCancel(t, if (partial) q.p("seat_numbers") else "").let { it as? List<Pax> ?: return fail(422, it as String) }
        val held = t.status == "Phone Booking"
        val type = q.p("refund_type")
        if (!held) when (type) {
            "1" -> if (!s.config["is_coupon_allowed"].asBoolean || t.wallet) return fail(422, "Refund by coupon is not possible for this ticket")
            "2" -> if (t.wallet || t.couponUsed) return fail(422, "Refund to the original payment is not possible for this ticket")
            "3" -> if (!t.wallet || s.byToken(q.token)?.id != t.customer) return fail(422, "Refund to the wallet needs the wallet's owner logged in")
            else -> return fail(422, "Please select mode of refund")
        }
        val pct = if (held) 0.0 else s.cancelPercent(t)!!
        seats.forEach { p -> p.status = "Cancelled"; p.cancelPercent = pct
            p.cancelledFare = if (held) 0.0 else r2(p.net * pct / 100); p.refund = if (held) 0.0 else r2(p.net - p.cancelledFare) }
        if (held) t.total = r2(maxOf(0.0, t.total - seats.sumOf { it.net }))
        if (t.live.isEmpty()) t.status = "Cancelled"
        val refund = r2(seats.sumOf { it.refund }); val charges = r2(seats.sumOf { it.cancelledFare })
        val seatText = seats.joinToString(",") { it.seat }
        when {
            refund == 0.0 -> {}
            // No money moves here. A refund coupon is only logged as a mail, and a refund to the
            // original payment, the last branch, is only written to the log.
            type == "1" -> CashCoupon("RF" + s.randomText(8).uppercase(), refund, t.email, t.mobile).also {
                s.coupons += it; OperatorServer.log("mail to ${t.email}: refund coupon ${it.code} worth INR ${money(refund)} for PNR ${t.pnr}") }
            type == "3" -> s.credit(t.customer!!, refund, "Cancellation", "Refund for PNR ${t.pnr} seat $seatText")
            else -> OperatorServer.log("refund INR ${money(refund)} to the original payment of PNR ${t.pnr}")
        }
        return mapOf("message" to "Ticket cancelled successfully", "seat_number" to seatText, "refund_amount" to refund, "cancel_charges" to charges)
    }

    fun updateBooking(q: Req): Any {
        fun reply(m: String) = mapOf("message" to m, "boarding_list_data" to emptyList<Any>())
        val t = s.tickets[q.p("pnr_number").trim().uppercase()] ?: return reply("No ticket with PNR ${q.p("pnr_number")}")
        if (t.status != "Confirmed" && t.status != "Phone Booking") return reply("Ticket ${t.pnr} can't be changed (${t.status})")
        if (s.cancelPercent(t) == null) return reply("The bus has left; ticket ${t.pnr} can't be changed")
        val stage = q.p("boarding_at").takeIf { it.isNotBlank() }?.let { s.stageId(t.from, it) ?: return reply("Unknown boarding stage") }
        val phone = q.p("phone_number").trim()
        if (phone.isNotEmpty() && (phone.length != s.config["phone_number_count"].asInt || !phone.all { it.isDigit() }))
            return reply("Please give a ${s.config["phone_number_count"].asInt} digit mobile number")
        if (stage == null && phone.isEmpty()) return reply("Nothing to update")
        stage?.let { t.boarding = it }; if (phone.isNotEmpty()) t.mobile = phone
        return reply("Updated Successfully")
    }

    /** Turns a ticket into prepone/postpone credit (kept as the customer's pre_post balance) or an open ticket. */
    fun openTicket(q: Req): Any {
        val t = ticket(q) ?: return fail(404, "No ticket with PNR ${q.p("ticket_number")}")
        val type = q.p("pre_post_open_type")
        if (type != "pre_post" && type != "open_ticket") return fail(422, "Select Type")
        if (t.status != "Confirmed" || s.cancelPercent(t) == null) return fail(422, "Ticket ${t.pnr} can't be changed now")
        if (type == "pre_post" && s.config["hide_prepost_pone"].asBoolean) return fail(422, "Prepone and postpone are not offered")
        val seats = t.live; val net = r2(seats.sumOf { it.net })
        seats.forEach { it.status = "Cancelled"; it.refund = if (type == "pre_post") it.net else 0.0 }
        t.status = if (type == "pre_post") "Cancelled" else "Open Ticket"
        if (type == "pre_post") s.customer(t.customer)?.let { it.prePostBalance = r2(it.prePostBalance + net) }
        val msg = if (type == "pre_post") "Ticket ${t.pnr} converted to prepone/postpone credit" else "Ticket ${t.pnr} is now an open ticket"
        return mapOf("message" to msg,
            "pnr_number" to t.pnr, "seat_number" to seats.joinToString(",") { it.seat }, "net_amount" to net,
            "refund_amount" to if (type == "pre_post") net else 0.0, "cancelled_fare" to 0.0)
    }

    fun taxInvoice(q: Req): Any {
        val t = ticket(q) ?: return fail(500, "No ticket with PNR ${q.p("ticket_number")}")
        val who = q.p("email_or_phone_number").trim()
        if (who.isNotEmpty() && !who.equals(t.email, true) && who != t.mobile) return fail(500, "The contact details don't match ticket ${t.pnr}")
        if (t.status != "Confirmed" || !s.run(t.resId)!!.svc.tax) return fail(500, "No tax invoice for ticket ${t.pnr}")
        return mapOf("status" to 200, "code" to 200, "pdf_url" to "${q.base}invoice/${t.pnr}.pdf")
    }

    fun invoicePdf(q: Req): Any {
        val t = s.tickets[q.path.substringAfterLast('/').removeSuffix(".pdf").uppercase()]?.takeIf { it.status == "Confirmed" }
            ?: return Html(page("Not found", "<p>No invoice.</p>"))
        val j = s.ticketJson(t)
        return Bytes("application/pdf", pdf(listOf("${s.config["travels_name"].asString} - Tax invoice", "PNR: ${t.pnr}",
            "Journey: ${j["origin"]} to ${j["destination"]} on ${j["travel_date"]}", "Seats: ${j["seat_numbers"]}",
            "Fare: INR ${money(t.ticketFare)}", "GST: INR ${money(t.tax)}", "Total: INR ${money(t.total)}")))
    }

    /** A one-page PDF with one line of text per entry. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, l -> "BT /F1 12 Tf 50 ${780 - i * 20} Td (${l.replace(Regex("[()\\\\]"), "")}) Tj ET" }.joinToString("\n")
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n"); val offsets = mutableListOf<Int>()
        objs.forEachIndexed { i, o -> offsets += sb.length; sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n"); offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
