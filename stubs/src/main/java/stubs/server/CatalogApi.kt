/* Operator server stand-in, catalogue side: operator config (angular_meta_app), chat config, cities and destination
   pairs, services between cities by date, seat layouts and stops, policies, deals, operator info pages, feedback,
   package requests, a Places-like autocomplete over its own stop names, and the small images it hands out. */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import javax.imageio.ImageIO

/**
 * Maps request paths to handlers in a shared route table through register. Each handler reads the
 * shared Store (operator config, the data JSON, routes, cities, services and tickets) and returns
 * plain maps and lists, except image, which returns PNG Bytes. URLs beginning with "/" are made
 * absolute with the request's base. A few handlers also write to the Store: the FCM key on the
 * customer found by the token; recent searches, which move a repeated pair to the front and keep
 * five per customer; a ticket's feedback flag; and inbox entries for ratings, feedback and package
 * requests.
 */
class CatalogApi(private val s: Store) {
    fun register(r: MutableMap<String, (Req) -> Any?>) {
        r["api/angular_meta_app"] = ::meta
        r["api/whats_app_support_configuration"] = ::chatConfig
        r["api2/store_player_id"] = ::storePlayerId
        r["api2/get_quick_search_list"] = ::recentSearches
        r["api/deals"] = ::deals
        r["api/destination_pairs"] = ::destinationPairs
        r["w/cms_js_content"] = { _ -> cities().map { mapOf("id" to it.id, "name" to it.name) } }
        r["api/available_routes/"] = ::availableRoutes
        r["api/service_details/"] = ::serviceDetails
        r["api/bima_service_details/"] = ::serviceDetails
        r["api/get_boarding_stages"] = ::boardingStages
        r["api/cancellation_policies"] = { _ -> s.policiesJson() }
        r["api/contactus"] = ::contactUs
        r["api/about_us"] = { _ -> mapOf("about_us" to s.data["about_us"].asString) }
        r["api/journey_based_feedback_queries"] = { _ -> queries().mapIndexed { i, t -> mapOf("${i + 1}" to t) } }
        r["api/update_feedback_ratings"] = ::updateRatings
        r["api/feedback_message_from_app"] = ::writeFeedback
        r["api/state_list"] = ::states
        r["api/city_list"] = ::cityList
        r["api/get_pincodes_state_info"] = ::pinCode
        r["api2/package_booking"] = ::packageBooking
        r["api2/bus_car_tour_packages"] = { _ -> s.data.getAsJsonObject("package_spam").let {
            mapOf("spam_question" to it["question"].asString, "spam_answers" to it["answer"].asString) } }
        r["place/autocomplete"] = ::places
        r["static/"] = ::image
    }

    private fun abs(q: Req, url: String) = if (url.startsWith("/")) q.base + url.trimStart('/') else url
    private fun arr(key: String) = s.data.getAsJsonArray(key).map { it.asJsonObject }
    private fun cities() = s.routes.values.flatMap { r -> r.stops.map { s.cities.getValue(it.city) } }.distinct().sortedBy { it.name }
    private fun queries() = s.data.getAsJsonArray("feedback_queries").map { it.asString }

    /** The operator config; flags that follow from the server's own data are set from it. */
    fun meta(q: Req): Any {
        val m = s.config.deepCopy()
        listOf("favicon", "big_logo").forEach { m.addProperty(it, abs(q, m[it].asString)) }
        m.getAsJsonArray("offer_pages").forEach { p -> p.asJsonObject.let { o ->
            listOf("thumbnail_image_url", "big_image_url").forEach { o.addProperty(it, abs(q, o[it].asString)) } } }
        val gw = arr("gateways")
        m.addProperty("server_date", s.serverDate.toString())
        m.addProperty("server_date_format", "yyyy-MM-dd")
        m.addProperty("payment_types", gw.joinToString(",") { "${it["id"].asString}:${it["name"].asString}" })
        m.add("pg_charges", JsonArray().also { a -> gw.forEach { g -> a.add(JsonObject().apply {
            addProperty("pay_gay_type_id", g["id"].asString); addProperty("pay_gay_type_name", g["name"].asString)
            addProperty("transaction_type", g["charge_type"].asString); addProperty("transaction_charges", g["charges"].asDouble) }) } })
        m.addProperty("is_razor_pay_pg_used", gw.any { it.has("razorpay_key") })
        m.add("rb_virtual_banks", if (gw.any { it["name"].asString == "Rb Pass" }) s.data["virtual_banks"] else JsonArray())
        m.addProperty("is_allow_smart_miles", s.data.has("smart_miles"))
        m.addProperty("show_contact_us", arr("contacts").isNotEmpty())
        val offers = listOfNotNull("Select Offer Type",
            "Offer Coupons".takeIf { arr("offer_coupons").isNotEmpty() }, "Promotion Coupons".takeIf { arr("promotions").isNotEmpty() },
            "Redeem Smart Miles points".takeIf { s.data.has("smart_miles") },
            "Quote your previous PNR".takeIf { s.data.has("previous_pnr_discount_percent") },
            "Have Privilege Card".takeIf { arr("privilege_cards").isNotEmpty() })
        m.add("offers_dropdown", JsonArray().also { a -> offers.forEach { n -> a.add(JsonObject().apply { addProperty("name", n) }) } })
        return mapOf("code" to 200, "message" to "", "result" to listOf(m))
    }

    fun chatConfig(q: Req): Any {
        val w = s.data.getAsJsonObject("whatsapp"); val qs = w.getAsJsonArray("queries").map { it.asString }
        return mapOf("show_whatsapp_icon_public" to s.config["show_whatsapp_chat_in_public"].asBoolean, "number_of_queries" to qs.size,
            "offline_message" to w["offline_message"].asString,
            "chat_configuration" to mapOf("chat_source" to listOf("WhatsApp"), "chat_header" to "Chat with ${s.config["travels_name"].asString}",
                "chat_bubble" to abs(q, "/static/chat.png"), "chat_message" to "Hello! How can we help you?",
                "offline_message" to w["offline_message"].asString),
            "contact_configuration" to qs.map { mapOf("query" to it, "number_of_shifts" to 1,
                "shift_configuration" to listOf(mapOf("contact_number" to w["number"].asString))) })
    }

    fun storePlayerId(q: Req): Any {
        s.byToken(q.token)?.fcmKey = q.p("fcm_key")
        return mapOf("code" to 200, "message" to "Player id stored")
    }

    fun recentSearches(q: Req): Any = mapOf("code" to 200, "recent_search" to (s.byToken(q.token)?.let { s.recent[it.id] } ?: emptyList<Any>()))

    private fun promoJson(d: JsonObject) = linkedMapOf("deal_id" to d["deal_id"].asInt, "name" to d["name"].asString,
        "coupon_code" to d["coupon_code"].asString, "description" to d["description"].asString, "discount" to d["discount"].asDouble,
        "discount_type" to d["discount_type"].asString, "max_discount" to d["max_discount"].asDouble,
        "min_total_fare" to d["min_total_fare"].asDouble,
        "applicable_bookings" to d["applicable_bookings"].asString, "routes" to d["routes"].asString, "date_type" to "travel",
        "start_date" to s.serverDate.plusDays(d["start"].asLong).toString(), "end_date" to s.serverDate.plusDays(d["end"].asLong).toString(),
        "skip_dates" to d["skip_days"].asJsonArray.map { s.serverDate.plusDays(it.asLong).toString() },
        "discount_applicable_on" to "mobile app,website", "exclude_wallet" to d["exclude_wallet"].asBoolean, "is_all_trip" to "true",
        "is_oneway_trip" to "true", "is_round_trip" to "true", "applicable_days" to "All", "status" to "Active", "no_of_seats" to 1,
        "is_cashback_allowed" to false)

    fun promotions() = arr("promotions").map { promoJson(it) }

    fun deals(q: Req): Any = mapOf("Promotion Coupons" to promotions(), "E-Ticket Discount" to s.data["e_ticket_discount"],
        "Privilege Card" to arr("privilege_cards").isNotEmpty(), "Promo Coupons" to emptyList<Any>(), "Smart Miles" to emptyList<Any>())

    fun destinationPairs(q: Req): Any {
        val pairs = s.routes.values.flatMap { r ->
            r.stops.indices.flatMap { i -> (i + 1 until r.stops.size).map { r.stops[i].city to r.stops[it].city } }
        }.distinct()
        fun city(id: Int) = mapOf("id" to id, "name" to s.cities.getValue(id).name)
        return mapOf("code" to 200, "result" to pairs.map { mapOf("origin" to city(it.first), "destination" to city(it.second)) })
    }

    fun availableRoutes(q: Req): Any {
        val parts = q.path.removePrefix("api/available_routes/").split("/")
        val from = s.cityId(parts.getOrElse(0) { "" }); val to = s.cityId(parts.getOrElse(1) { "" })
        val date = runCatching { LocalDate.parse(parts[2]) }.getOrNull()
            ?: return mapOf("code" to 422, "message" to "Give origin, destination and a date as yyyy-MM-dd", "result" to emptyList<Any>())
        val a = s.cities[from]; val b = s.cities[to]
        if (a == null || b == null) return mapOf("code" to 404, "message" to "Unknown city", "result" to emptyList<Any>())
        s.byToken(q.token)?.let { c ->
            val list = s.recent.getOrPut(c.id) { mutableListOf() }
            list.removeAll { it["origin_id"] == from && it["dest_id"] == to }
            list.add(0, mapOf("origin_id" to from, "origin_name" to a.name, "dest_id" to to, "dest_name" to b.name,
                "search_time" to LocalDateTime.now().toString()))
            while (list.size > 5) list.removeAt(5)
        }
        val today = LocalDate.now()
        if (date.isBefore(today) || date.isAfter(today.plusDays(s.config["advance_booking_days"].asLong)))
            return mapOf("code" to 404, "message" to "Bookings are open from today for ${s.config["advance_booking_days"].asInt} days",
                "result" to emptyList<Any>())
        val runs = s.services.values.map { s.Run(it, date) }.filter { it.serves(from, to) }.sortedBy { it.time(from) }
        if (runs.isEmpty()) return mapOf("code" to 404, "message" to "No services from ${a.name} to ${b.name} on $date", "result" to emptyList<Any>())
        return mapOf("code" to 200, "message" to "", "result" to runs.map { routeJson(it, from, to) })
    }

    private fun routeJson(r: Store.Run, from: Int, to: Int): Map<String, Any?> {
        val seats = r.seats(); val taken = r.taken(); val fares = seats.map { r.fare(it, from, to) }.distinct().sorted()
        val bs = r.stages(from); val ds = r.stages(to)
        val dep = r.time(from, bs.first()); val arr = r.time(to, ds.first()); val mins = Duration.between(dep, arr).toMinutes()
        val fareStr = fares.joinToString(",") { it.toInt().toString() }
        return linkedMapOf("id" to r.svc.id, "reservation_id" to r.resId, "origin" to s.cities.getValue(from).name, "origin_id" to from,
            "destination" to s.cities.getValue(to).name, "destination_id" to to, "name" to r.svc.name, "number" to r.svc.number,
            "description" to "", "is_show_description" to false, "dep_time" to hm(dep), "arr_time" to hm(arr),
            "duration" to String.format("%02d:%02d", mins / 60, mins % 60), "last_boarding_stage_time" to hm(r.time(from, bs.last())),
            "fare" to fares.first(), "fare_str" to fareStr, "fare_string" to fareStr, "discount_percentage" to 0, "discounted_price" to 0, "commission" to "0",
            "available_seats" to seats.size - taken.size, "total_seats" to seats.size, "bus_type" to r.bus.name, "bus_type_id" to r.bus.id,
            "is_bima" to false, "is_apply_bp_dp_fare" to false, "is_service_tax_applicable" to r.svc.tax,
            "tax_status" to if (r.svc.tax) "Exclusive" else "Not Applicable", "is_cancellable" to "true",
            "status" to if (taken.size < seats.size) "Available" else "Sold Out", "social_distancing_guaranteed" to false,
            "cancellation_policy" to s.policies().mapIndexed { i, p -> mapOf("id" to i + 1, "cancellation_percentage" to p["percent"].asInt,
                "cancellation_type" to 1, "time_limit_from" to p["from"].asString, "time_limit_to" to p["to"].asString) },
            "amenities" to r.bus.amenities, "bus_amenities" to r.bus.amenities.map { mapOf("amenities_name" to it, "image_url" to "") },
            "boarding_point_details" to bs.map { mapOf("id" to it.id, "name" to it.name, "time" to hm(r.time(from, it))) },
            "drop_off_details" to ds.map { mapOf("id" to it.id, "name" to it.name, "time" to hm(r.time(to, it))) },
            "boarding_point_ids" to bs.joinToString(",") { "${it.id}" }, "dropoff_point_ids" to ds.joinToString(",") { "${it.id}" })
    }

    fun serviceDetails(q: Req): Any {
        val r = s.run(q.path.substringAfterLast('/')) ?: return mapOf("message" to "Service not found")
        val from = s.cityId(q.p("origin_id")); val to = s.cityId(q.p("destination_id"))
        if (!r.serves(from, to)) return mapOf("message" to "Service ${r.svc.number} does not run between these cities")
        val taken = r.taken(); val seats = r.seats()
        fun stage(st: Stage, city: Int, type: Int): Map<String, Any?> {
            val t = r.time(city, st)
            return linkedMapOf("id" to st.id, "name" to st.name, "city" to s.cities.getValue(city).name, "city_id" to "$city", "type" to type,
                "time" to hm(t), "address" to "${st.name}, ${st.landmark}", "landmark" to st.landmark, "land_mark" to st.landmark,
                "latitude" to st.lat, "longitude" to st.lng, "travel_date" to t.toLocalDate().toString(),
                "is_next_day" to if (t.toLocalDate().isAfter(r.date)) "YES_LABEL" else "NO_LABEL")
        }
        val start = r.time(from, r.stages(from).first()); val end = r.time(to, r.stages(to).first())
        val mins = Duration.between(start, end).toMinutes()
        return linkedMapOf("origin" to s.cities.getValue(from).name, "destination" to s.cities.getValue(to).name,
            "duration" to String.format("%02d:%02d", mins / 60, mins % 60), "is_service_tax_applicable" to r.svc.tax,
            "is_gst_applicable" to r.svc.tax, "is_social_distancing_guaranteed" to false, "payment_page_banner" to "",
            "all_fare_details" to seats.map { r.fare(it, from, to) }.distinct().sorted(),
            "cancellation_policies" to s.policiesJson(),
            "stage_details" to r.stages(from).map { stage(it, from, 0) } + r.stages(to).map { stage(it, to, 1) },
            "coach_details" to mapOf("no_of_rows" to r.bus.rows, "no_of_cols" to r.bus.cols + 1, "driver_position" to "right",
                "seat_details" to seats.map { st -> linkedMapOf("number" to st.number, "type" to st.type, "floor_type" to "${st.deck}",
                    "row_id" to st.row, "col_id" to st.col, "available" to (st.number !in taken), "fare" to r.fare(st, from, to),
                    "is_ladies_seat" to (st.number in r.bus.ladies), "is_gents_seat" to false, "is_gangway" to false,
                    "is_horizontal" to false, "is_social_distancing" to false) }))
    }

    fun boardingStages(q: Req): Any {
        val r = s.run(q.p("reservation_id")) ?: return mapOf("message" to "Service not found", "boarding_list_data" to emptyList<Any>())
        val city = s.cityId(q.p("city_id"))
        if (s.cities[city] == null || r.route.stops.none { it.city == city })
            return mapOf("message" to "The service has no stop in this city", "boarding_list_data" to emptyList<Any>())
        return mapOf("message" to "", "boarding_list_data" to listOf(listOf("Name", "Stage_id", "Time")) +
            r.stages(city).map { listOf(it.name, it.id, hm(r.time(city, it))) })
    }

    fun contactUs(q: Req): Any {
        val list = arr("contacts").map { c -> linkedMapOf("name" to c["name"].asString, "address" to c["address"].asString,
            "contact_details" to c["contact_details"].asString, "email" to c["email"].asString, "is_head_office" to c["is_head_office"].asBoolean,
            "latitude" to c["latitude"].asString, "longitude" to c["longitude"].asString, "city" to c["city"].asString) }
        if (!q.flag("sortwithcity")) return list.map { it - "city" }
        return list.groupBy { it["city"] }.map { (city, l) -> mapOf("city_name" to city, "branch_details" to l.map { it - "city" }) }
    }

    /** Ratings keyed by question index; they mark the booking as rated. */
    fun updateRatings(q: Req): Any {
        val t = s.tickets[q.p("pnr_number").uppercase()] ?: return mapOf("code" to 404, "message" to "No ticket with PNR ${q.p("pnr_number")}")
        if (t.status != "Confirmed" || !s.run(t.resId)!!.date.isBefore(LocalDate.now()))
            return mapOf("code" to 422, "message" to "You can rate a trip once it is completed")
        if (t.feedback) return mapOf("code" to 422, "message" to "This trip is already rated")
        val ratings = queries().indices.associate { i -> queries()[i] to (q.body[i.toString()]?.asDouble ?: 0.0) }
        t.feedback = true
        s.inbox += mapOf("type" to "rating", "pnr" to t.pnr, "ratings" to ratings)
        return mapOf("code" to 200, "message" to "Thank you for rating your trip")
    }

    fun writeFeedback(q: Req): Any {
        val missing = listOf("name", "email", "mobile_number", "message").filter { q.p(it).isBlank() }
        if (missing.isNotEmpty()) return mapOf("success" to false, "message" to "Please give ${missing.joinToString(", ")}")
        val dept = s.config.getAsJsonArray("feedback_type").map { it.asJsonObject }
            .firstOrNull { it["id"].asString == q.p("dept_id").substringBefore('.') }
            ?: return mapOf("success" to false, "message" to "Unknown feedback type")
        s.inbox += mapOf("type" to "feedback", "dept" to dept["name"].asString, "name" to q.p("name"), "email" to q.p("email"),
            "mobile" to q.p("mobile_number"), "message" to q.p("message"))
        return mapOf("success" to true, "message" to "Thank you. Our ${dept["name"].asString} team will get back to you.")
    }

    fun states(q: Req): Any {
        val country = q.p("country_code").trim(':', ' ').uppercase()
        if (country.isNotEmpty() && country != "IN" && country != "91")
            return mapOf("code" to 404, "message" to "No states for $country", "states" to emptyList<Any>())
        return mapOf("code" to 200, "message" to "", "states" to arr("states").map { mapOf("code" to it["code"].asString, "name" to it["name"].asString) })
    }

    fun cityList(q: Req): Any {
        val list = s.cities.values.filter { it.state.equals(q.p("state_code"), true) }.map { mapOf("id" to it.id, "name" to it.name) }
        return if (list.isEmpty()) mapOf("code" to 404, "message" to "No cities for state ${q.p("state_code")}", "city" to list)
        else mapOf("code" to 200, "message" to "", "city" to list)
    }

    /** State and city of a GSTIN's registered pincode, else of the pincode given, else the state that a GSTIN's first
        two digits name. */
    fun pinCode(q: Req): Any {
        val states = arr("states")
        fun found(state: String, city: String) = mapOf("code" to 200, "message" to "", "result" to mapOf("state" to state, "city" to city))
        val gst = q.p("gst_number").trim().uppercase()
        val registered = arr("gst_registrations").firstOrNull { it["gstin"].asString == gst }?.get("pincode")?.asString
        val city = s.cities.values.firstOrNull { it.pincode == (registered ?: q.p("pincode").trim()) }
        if (city != null) return found(states.first { it["code"].asString == city.state }["name"].asString, city.name)
        if (gst.length != 15) return mapOf("code" to 404, "message" to "Pincode not found")
        val st = states.firstOrNull { it["gst"].asString == gst.take(2) } ?: return mapOf("code" to 404, "message" to "Unknown GST state code")
        return found(st["name"].asString, "")
    }

    fun packageBooking(q: Req): Any {
        val types = mapOf("1" to "Bus hire", "2" to "Car hire", "4" to "Tour package")
        val type = types[q.p("package_type").substringBefore('.')] ?: return mapOf("code" to 422, "message" to "Unknown package type")
        if (q.p("passenger_name").isBlank() || q.p("mobile_number").length < 10)
            return mapOf("code" to 422, "message" to "Please give your name and mobile number")
        s.inbox += mapOf("type" to "package", "package" to type, "name" to q.p("passenger_name"), "mobile" to q.p("mobile_number"),
            "email" to q.p("email"), "from" to q.p("from"), "to" to q.p("to"), "seats" to q.p("no_of_seats"), "remarks" to q.p("remarks"))
        return mapOf("code" to 200, "message" to "Thank you for posting your $type request. We will call you on ${q.p("mobile_number")}.")
    }

    /** Places-like autocomplete answered from the operator's own stop and city names. */
    fun places(q: Req): Any {
        val input = q.p("input").trim()
        val states = arr("states").associate { it["code"].asString to it["name"].asString }
        val names = s.cities.values.flatMap { c ->
            listOf("${c.name}, ${states[c.state]}, India") + c.stages.map { "${it.name}, ${c.name}, ${states[c.state]}, India" }
        }
        // Google Places Autocomplete searches real-world places and turns down requests that lack
        // an API key. This handler ignores any key and matches the input only against the
        // operator's own city and stage names, as a case-insensitive substring. Input shorter than
        // two characters gives ZERO_RESULTS. The place_id is built from the text before the first
        // comma, not an opaque identifier.
        val hits = if (input.length < 2) emptyList() else names.filter { it.contains(input, true) }
        return mapOf("status" to if (hits.isEmpty()) "ZERO_RESULTS" else "OK",
            "predictions" to hits.map { mapOf("description" to it, "place_id" to "stand-in:" + it.substringBefore(',')) })
    }

    /** Logos, offer banners and the chat bubble: a small plain picture in the operator's colour. */
    fun image(q: Req): Any {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color.decode("#1565c0"); fillRect(0, 0, 96, 96); color = Color.WHITE; fillRect(24, 40, 48, 16) }
        return Bytes("image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
    }
}
