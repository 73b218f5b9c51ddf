/* Operator server stand-in, customer side: login (password or OTP), sign-up, passwords, profile and phone number,
   my bookings and saved travellers, wallet balance, transactions and top-ups, smart miles, refer and earn. */
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

/**
 * Answers the app's customer-account routes with handlers that register puts into a route map
 * keyed by path, each reading its fields through Req and keeping customers, OTPs, wallet
 * transactions and smart-mile entries in the Store. Most handlers first look the customer up by
 * the request's token and give up with a log-in-again reply when none matches. OTP flows take two
 * calls: one handler asks the Store for a key tied to a purpose, and the matching handler passes
 * that key, the OTP and the purpose back to the Store's check before acting. Wallet top-ups are
 * created here, but their payment reply comes from BookingApi.
 */
class AccountApi(private val s: Store, private val booking: BookingApi) {
    fun register(r: MutableMap<String, (Req) -> Any?>) {
        r["api2/login"] = ::login
        r["api2/login_with_otp"] = ::loginWithOtp
        r["api2/confirm_login_with_otp"] = ::confirmLoginWithOtp
        r["api2/validate_mobile_number"] = ::validateMobile
        r["api2/validate_otp"] = { q -> mapOf("valid" to (s.checkOtp(q.p("key"), q.p("otp"), "signup", consume = false) != null)) }
        r["api2/signup"] = ::signup
        r["api2/forgot_password"] = ::forgotPassword
        r["api2/reset_password_with_mobile_number"] = ::resetPassword
        r["api2/change_password"] = ::changePassword
        r["api/personal_info"] = ::personalInfo
        r["api/update_personal_info"] = ::updatePersonalInfo
        r["api/profile_pic_update"] = ::profilePic
        r["profile_pic/"] = { q ->
            s.customer(q.path.substringAfterLast('/').toIntOrNull())?.picture ?: mapOf("code" to 404, "message" to "No picture")
        }
        r["api/update_phone_no"] = ::updatePhone
        r["api/verify_otp"] = ::verifyPhone
        r["api2/my_bookings"] = ::myBookings
        r["api/travellers_list"] = ::travellers
        r["api2/get_customer_balance"] = { q -> wallet(q, false) }
        r["api2/customer_account_transactions"] = { q -> wallet(q, true) }
        r["api2/add_money_to_wallet"] = ::addMoney
        r["customers/web_wallet_payment/"] = ::webWalletPayment
        r["api2/smart_transactions"] = ::smartMiles
        r["api2/send_otp_to_transfer_smart_mile"] = ::sendMilesOtp
        r["api2/verify_otp_and_transfer_points"] = ::transferMiles
        r["api/refer_and_earn"] = ::referAndEarn
    }

    private fun str(o: JsonObject, k: String) = o[k]?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: ""
    private val digits get() = s.config["phone_number_count"].asInt
    private fun validMobile(m: String) = m.length == digits && m.all { it.isDigit() }
    private fun loginFail(code: Int, msg: String) = mapOf("code" to code, "message" to msg, "body" to mapOf("message" to msg))
    private fun loggedOut() = loginFail(401, "Please log in again")

    private fun customerJson(c: Customer, token: String) = linkedMapOf("id" to c.id, "title" to c.title, "first_name" to c.firstName,
        "last_name" to c.lastName, "username" to c.email, "email" to c.email, "mobile_number" to c.mobile, "gender" to c.gender,
        "date_of_birth" to c.dob, "age" to runCatching { Period.between(LocalDate.parse(c.dob), LocalDate.now()).years }.getOrNull(),
        "address" to c.address, "authentication_token" to token, "referal_code" to c.referalCode, "points" to s.points(c.id).toDouble(),
        "balance_amount" to s.balance(c.id), "promotional_balance" to c.promotionalBalance, "status" to 1)

    private fun loggedIn(c: Customer, msg: String): Any =
        mapOf("code" to 200, "message" to msg, "body" to mapOf("message" to msg, "customer" to customerJson(c, s.login(c))))

    fun login(q: Req): Any {
        val u = q.obj("user")
        val c = s.byLogin(str(u, "email")) ?: return loginFail(401, "Invalid email or password")
        if (c.password != str(u, "password")) return loginFail(401, "Invalid email or password")
        return loggedIn(c, "Logged in successfully")
    }

    fun loginWithOtp(q: Req): Any {
        val m = q.p("mobile_number").trim()
        val c = s.customers.firstOrNull { it.mobile == m } ?: return mapOf("code" to "404", "message" to "No account with mobile number $m")
        return mapOf("code" to "200", "message" to "OTP sent", "body" to mapOf("key" to s.sendOtp(c.mobile, "login", "${c.id}")))
    }

    fun confirmLoginWithOtp(q: Req): Any {
        val o = s.checkOtp(q.p("key"), q.p("new_otp"), "login")?.takeIf { it.to == q.p("mobile_number").trim() }
            ?: return loginFail(401, "Invalid OTP")
        return loggedIn(s.customer(o.ref.toInt())!!, "Logged in successfully")
    }

    /** 200 and an OTP for a new number, 422 for a number that already has an account. */
    fun validateMobile(q: Req): Any {
        val m = q.p("mobile_number").trim()
        fun no(code: Int, m: String) = mapOf("code" to code, "success" to false, "body" to mapOf("message" to m))
        if (!validMobile(m)) return no(400, "Please enter a $digits digit mobile number")
        if (s.customers.any { it.mobile == m }) return no(422, "Mobile number $m is already registered")
        return mapOf("code" to 200, "success" to true, "body" to mapOf("message" to "OTP sent", "otp_key" to s.sendOtp(m, "signup")))
    }

    fun signup(q: Req): Any {
        val u = q.obj("user")
        val email = str(u, "email"); val mobile = str(u, "mobile_number"); val pw = str(u, "password")
        val problem = when {
            !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> "Please enter a valid email"
            !validMobile(mobile) -> "Please enter a $digits digit mobile number"
            pw.length < 6 -> "Password is too short (minimum is 6 characters)"
            str(u, "password_confirmation").let { it.isNotEmpty() && it != pw } -> "Password confirmation doesn't match"
            s.customers.any { it.email.equals(email, true) } -> "Email has already been taken"
            s.customers.any { it.mobile == mobile } -> "Mobile number has already been taken"
            str(u, "otp_key").isNotEmpty() && s.checkOtp(str(u, "otp_key"), str(u, "otp"), "signup")?.to != mobile -> "Invalid OTP"
            else -> null
        }
        if (problem != null) return mapOf("code" to 422, "message" to problem, "body" to mapOf("message" to problem))
        val c = Customer(id = (s.customers.maxOfOrNull { it.id } ?: 0) + 1, title = if (str(u, "gender").startsWith("F", true)) "Ms" else "Mr",
            firstName = str(u, "first_name"), lastName = str(u, "last_name"), email = email, password = pw, mobile = mobile,
            gender = str(u, "gender"), dob = str(u, "dob"), referalCode = str(u, "first_name").uppercase().take(4) + (40 + s.next()))
        s.customers += c
        val rule = s.data.getAsJsonObject("refer_and_earn"); val amount = rule["referral_amount"].asDouble
        s.customers.firstOrNull { it.referalCode.equals(q.p("referal_code").trim(), true) && q.p("referal_code").isNotBlank() }?.let { ref ->
            val earned = s.txns.filter { it.customer == ref.id && it.kind == "Refer and Earn" }.sumOf { it.amount }
            if (earned + amount <= rule["maximum_earn_money"].asDouble) s.credit(ref.id, amount, "Refer and Earn", "${c.name} joined with your code")
        }
        return loggedIn(c, "Signed up successfully")
    }

    fun forgotPassword(q: Req): Any {
        val u = q.obj("user"); val email = str(u, "email"); val mobile = str(u, "mobile_number")
        fun reply(code: String, m: String, key: String? = null) = mapOf("code" to code, "message" to m, "body" to mapOf("message" to m, "key" to key))
        val c = s.customers.firstOrNull { if (email.isNotEmpty()) it.email.equals(email, true) else it.mobile == mobile }
            ?: return reply("404", "No account with these details")
        if (email.isNotEmpty()) {
            // No mail leaves this server: the reset mail is only written to the server log, though
            // the reply says instructions were sent.
            OperatorServer.log("mail to ${c.email}: password reset instructions")
            return reply("200", "Password reset instructions are sent to ${c.email}", "")
        }
        return reply("200", "OTP sent", s.sendOtp(c.mobile, "reset", "${c.id}"))
    }

    fun resetPassword(q: Req): Any {
        fun no(m: String) = mapOf("code" to "422", "message" to m, "body" to m)
        val o = s.checkOtp(q.p("key"), q.p("new_otp"), "reset", consume = false)?.takeIf { it.to == q.p("mobile_number").trim() }
            ?: return no("Invalid OTP")
        val pw = q.p("new_password")
        if (pw.length < 6) return no("Password is too short (minimum is 6 characters)")
        if (pw != q.p("confirm_password")) return no("Password confirmation doesn't match")
        s.otps.remove(q.p("key")); s.customer(o.ref.toInt())!!.password = pw
        return mapOf("code" to "200", "message" to "Password changed", "body" to "Password Changed")
    }

    fun changePassword(q: Req): Any {
        val c = s.byToken(q.token) ?: return loggedOut()
        val u = q.obj("user"); val pw = str(u, "password")
        val problem = when {
            str(u, "old_password") != c.password -> "Old password is incorrect"
            pw.length < 6 -> "Password is too short (minimum is 6 characters)"
            pw != str(u, "password_confirmation") -> "Password confirmation doesn't match"
            else -> null
        }
        if (problem != null) return mapOf("code" to 422, "message" to problem, "body" to mapOf("message" to problem))
        c.password = pw
        return mapOf("code" to 200, "message" to "Password changed successfully", "body" to mapOf("message" to "Password changed successfully"))
    }

    private fun stateName(code: String) = s.find("states", "code", code)?.get("name")?.asString ?: ""

    fun personalInfo(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        return linkedMapOf("code" to 200, "message" to "", "title" to c.title, "name" to c.firstName, "last_name" to c.lastName, "dob" to c.dob,
            "mobile_number" to c.mobile, "emergency_phone" to c.emergencyPhone, "email" to c.email, "id_card_details" to c.idCards,
            "nationality_id" to c.nationality, "nationality" to if (c.nationality == "IN") "India" else c.nationality,
            "state_code" to c.state, "state" to stateName(c.state), "city_id" to c.city, "city" to (s.cities[c.city]?.name ?: ""),
            "address" to c.address, "profile_pic" to if (c.picture != null) "${q.base}profile_pic/${c.id}" else "")
    }

    fun updatePersonalInfo(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val email = q.p("email").trim()
        if (email.isNotEmpty() && !email.contains("@")) return mapOf("code" to 422, "message" to "Please enter a valid email")
        if (email.isNotEmpty() && s.customers.any { it !== c && it.email.equals(email, true) })
            return mapOf("code" to 422, "message" to "Email has already been taken")
        if (q.p("state_code").isNotEmpty() && stateName(q.p("state_code")).isEmpty()) return mapOf("code" to 422, "message" to "Unknown state")
        fun set(k: String, f: (String) -> Unit) { q.p(k).trim().takeIf { it.isNotEmpty() }?.let(f) }
        set("title") { c.title = it }; set("name") { c.firstName = it }; set("last_name") { c.lastName = it }; set("dob") { c.dob = it }
        set("emergency_phone") { c.emergencyPhone = it }; set("email") { c.email = it }; set("nationality_id") { c.nationality = it }
        set("state_code") { c.state = it }; set("address") { c.address = it }
        set("city_id") { v -> v.substringBefore('.').toIntOrNull()?.let { c.city = it } }
        q.body.get("id_card_details")?.takeIf { it.isJsonArray }?.let { c.idCards = it.asJsonArray }
        return mapOf("code" to 200, "message" to "Profile updated successfully")
    }

    fun profilePic(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val f = q.files["profile_img"]?.takeIf { it.data.isNotEmpty() } ?: return mapOf("code" to 422, "message" to "File Not Selected")
        c.picture = f
        return mapOf("code" to 200, "message" to "Profile picture updated", "profile_pic" to "${q.base}profile_pic/${c.id}")
    }

    fun updatePhone(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val m = q.p("phone_no").trim()
        if (!validMobile(m)) return mapOf("code" to 422, "message" to "Please enter a $digits digit mobile number")
        if (s.customers.any { it.mobile == m }) return mapOf("code" to 422, "message" to "Mobile number $m is already registered")
        return mapOf("code" to 200, "message" to "OTP sent to $m", "key" to s.sendOtp(m, "phone", "${c.id}"))
    }

    fun verifyPhone(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val o = s.checkOtp(q.p("key"), q.p("otp"), "phone")?.takeIf { it.ref == "${c.id}" && it.to == q.p("phone_no").trim() }
            ?: return mapOf("code" to 422, "message" to "Invalid OTP")
        c.mobile = o.to
        return mapOf("code" to 200, "message" to "Mobile number updated")
    }

    fun myBookings(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "success" to false, "body" to mapOf("message" to "Please log in again"))
        val list = s.tickets.values.filter { it.customer == c.id && it.status != "Pending" && it.status != "Failed" }.map { t ->
            val j = s.ticketJson(t); val b = s.stage(t.from, t.boarding)
            linkedMapOf("pnr_number" to t.pnr, "origin_name" to j["origin"], "destination_name" to j["destination"],
                "travel_date" to j["travel_date"],
                "transaction_status" to t.status, "is_feedback_submitted" to t.feedback, "e_phone_booking" to (t.status == "Phone Booking"),
                "boarding_point" to b.name, "time" to j["dep_time"], "landmark" to b.landmark, "latitude" to b.lat, "longitude" to b.lng,
                "seat_numbers" to j["seat_numbers"], "total_fare" to t.total, "service_number" to j["service_number"])
        }
        val msg = if (list.isEmpty()) "You have no bookings yet" else ""
        return mapOf("code" to 200, "success" to true, "body" to mapOf("transactions" to list, "message" to msg))
    }

    /** Saved travellers: the distinct passengers of the customer's earlier bookings (age as text, as the app shows it). */
    fun travellers(q: Req): Any {
        val c = s.byToken(q.token)
        val pax = s.tickets.values.filter { c != null && it.customer == c.id }.flatMap { it.pax }.distinctBy { it.name.lowercase() }
        return mapOf("travellers_list" to pax.mapIndexed { i, p -> linkedMapOf("id" to i + 1, "customer_id" to c!!.id, "name" to p.name,
            "age" to "${p.age}", "title" to p.title, "email" to c.email, "phone_number" to c.mobile, "nationality" to "India", "status" to 1) },
            "countries" to listOf(listOf("India", "IN")))
    }

    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    fun wallet(q: Req, withTxns: Boolean): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val txns = s.txns.filter { it.customer == c.id }.reversed().map { t -> linkedMapOf("transaction_number" to t.number,
            "transaction_type" to t.type, "payment_transaction_type" to t.kind, "transaction_date" to t.at.format(stamp), "amount" to t.amount,
            "balance_amount" to t.balanceAfter, "description" to t.description) }
        val body = linkedMapOf<String, Any?>("balance" to s.balance(c.id), "promotional_balance" to c.promotionalBalance,
            "pre_post_balance" to c.prePostBalance, "message" to "")
        if (withTxns) body["customer_account_transactions"] = txns
        return mapOf("code" to 200, "message" to if (withTxns && txns.isEmpty()) "No wallet transactions yet" else "", "body" to body)
    }

    fun addMoney(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 400, "message" to "Please log in again")
        val amount = q.p("amount").toDoubleOrNull()
        if (amount == null || amount <= 0) return mapOf("code" to 400, "message" to "Enter a valid amount")
        if (amount > 10000) return mapOf("code" to 400, "message" to "You can add at most INR 10000.00 at a time")
        val t = TopUp("CT${5000 + s.next()}", c.id, r2(amount)); s.topUps[t.id] = t
        return booking.addMoneyReply(q, c, t)
    }

    /** Razorpay's return for a top-up: payment_id credits the wallet, order_id marks it failed. */
    fun webWalletPayment(q: Req): Any {
        val t = s.topUps[q.path.substringAfterLast('/')]?.takeIf { it.status == "Pending" }
            ?: return mapOf("code" to 404, "message" to "No pending top-up")
        if (q.p("payment_id").isEmpty()) { t.status = "Failed"; return mapOf("code" to 200, "message" to "Top-up ${t.id} failed") }
        t.status = "Paid"; s.credit(t.customer, t.amount, "Wallet Recharge", "Wallet recharge ${t.id}")
        return mapOf("code" to 200, "message" to "INR ${money(t.amount)} added to the wallet")
    }

    fun smartMiles(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val size = s.smart("page_size").asInt; val page = maxOf(1, q.p("page").toDoubleOrNull()?.toInt() ?: 1)
        val all = s.miles.filter { it.customer == c.id }.reversed()
        return mapOf("total_points" to s.points(c.id), "total_page" to maxOf(1, (all.size + size - 1) / size),
            "customer_smart_transactions" to all.drop((page - 1) * size).take(size).map { m -> val st = s.mileStatus(m)
                linkedMapOf("id" to m.id, "pnr_number" to m.pnr, "travel_date" to m.travelDate.toString(), "transaction_message" to m.message,
                    "points" to m.points, "status" to st, "transferable" to (m.transferable && st == "Completed" && m.points > 0),
                    "expiry_date" to m.travelDate.plusDays(s.smart("valid_days").asLong).toString()) })
    }

    private fun transferable(c: Customer, id: String, to: String): Pair<Mile?, String> {
        val m = s.miles.firstOrNull { it.id.toString() == id.substringBefore('.') && it.customer == c.id }
        val r = s.customers.firstOrNull { it.mobile == to.trim() }
        return when {
            m == null || !m.transferable || s.mileStatus(m) != "Completed" || m.points <= 0 -> null to "These points can't be transferred"
            m.points > s.points(c.id) -> null to "Not enough points left to transfer"
            r == null || r === c -> null to "No other customer with mobile number $to"
            else -> m to r.name
        }
    }

    fun sendMilesOtp(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val (m, msg) = transferable(c, q.p("id"), q.p("transfer_mobile_number"))
        if (m == null) return mapOf("code" to 422, "message" to msg)
        val key = s.sendOtp(c.mobile, "miles", "${m.id}:${q.p("transfer_mobile_number").trim()}")
        return mapOf("code" to 200, "message" to "OTP sent to your mobile number", "secret_key" to key)
    }

    fun transferMiles(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("code" to 401, "message" to "Please log in again")
        val to = q.p("transfer_mobile_number").trim()
        s.checkOtp(q.p("secret_key"), q.p("otp"), "miles")?.takeIf { it.ref == "${q.p("id").substringBefore('.')}:$to" }
            ?: return mapOf("code" to 422, "message" to "Invalid OTP")
        val (m, name) = transferable(c, q.p("id"), to)
        if (m == null) return mapOf("code" to 422, "message" to name)
        val r = s.customers.first { it.mobile == to }
        m.transferable = false
        s.miles += Mile(s.next(), c.id, m.pnr, LocalDate.now(), "Transferred to $name", -m.points, "Completed", false)
        s.miles += Mile(s.next(), r.id, m.pnr, m.travelDate, "Received from ${c.name}", m.points, "Added", false)
        return mapOf("code" to 200, "message" to "${m.points} points transferred to $name")
    }

    fun referAndEarn(q: Req): Any {
        val c = s.byToken(q.token) ?: return mapOf("status" to false, "data" to mapOf("message" to "Please log in to refer friends"))
        val d = s.data.getAsJsonObject("refer_and_earn")
        return mapOf("status" to true, "data" to linkedMapOf("referral_code" to c.referalCode, "referral_amount" to d["referral_amount"].asDouble,
            "maximum_earn_money" to d["maximum_earn_money"].asDouble, "referral_type" to d["referral_type"].asString,
            "how_it_works" to d["how_it_works"].asString, "terms_and_conditions" to d["terms_and_conditions"].asString,
            "social_networking_sites" to "Sign up on ${s.config["travels_name"].asString} with my referral code ${c.referalCode}", "message" to ""))
    }
}
