/*
 * Holds the user record from a login-with-OTP reply, which Gson fills property by property from
 * snake_case JSON keys. Every property is a nullable var that starts as null, so a key missing
 * from the reply stays null and callers must check for it. The id_card key maps to IdCard, and the
 * whole object sits under LoginWithOtp.body.
 */
package com.pelvemex.mba.tsoperator.pojo.login_with_otp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Body {
    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Int fields such as age, id, referral_count, role_type and status need whole numbers. A value
     * like 25.5 makes Gson throw rather than round.
     */
    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("alternative_number")
    @Expose
    var alternativeNumber: String? = null

    @SerializedName("authentication_token")
    @Expose
    var authenticationToken: String? = null

    /**
     * Kept as String, so a JSON number such as 120.50 arrives as the text 120.50 with no rounding.
     */
    @SerializedName("balance_amount")
    @Expose
    var balanceAmount: String? = null

    /**
     * Any? fields take Gson's default shapes: a number becomes a Double, an object a map, an array
     * a list, and null stays null.
     */
    @SerializedName("city")
    @Expose
    var city: Any? = null

    @SerializedName("city_key")
    @Expose
    var cityKey: String? = null

    @SerializedName("comments")
    @Expose
    var comments: Any? = null

    @SerializedName("created_on")
    @Expose
    var createdOn: String? = null

    @SerializedName("date_of_birth")
    @Expose
    var dateOfBirth: String? = null

    @SerializedName("device_ids")
    @Expose
    var deviceIds: Any? = null

    @SerializedName("dob")
    @Expose
    var dob: Any? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("first_name")
    @Expose
    var firstName: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * IdCard declares no fields, so Gson drops any keys inside id_card and only whether the object
     * was present or null survives.
     */
    @SerializedName("id_card")
    @Expose
    var idCard: IdCard? = null

    @SerializedName("language")
    @Expose
    var language: String? = null

    @SerializedName("last_name")
    @Expose
    var lastName: String? = null

    @SerializedName("licences")
    @Expose
    var licences: String? = null

    @SerializedName("login_type")
    @Expose
    var loginType: Any? = null

    @SerializedName("mobile_number")
    @Expose
    var mobileNumber: String? = null

    @SerializedName("nationality")
    @Expose
    var nationality: Any? = null

    @SerializedName("nationality_key")
    @Expose
    var nationalityKey: String? = null

    @SerializedName("oauth_expires_at")
    @Expose
    var oauthExpiresAt: Any? = null

    @SerializedName("oauth_token")
    @Expose
    var oauthToken: Any? = null

    @SerializedName("password")
    @Expose
    var password: Any? = null

    @SerializedName("player_id")
    @Expose
    var playerId: Any? = null

    /**
     * Typed as Double, so a whole value such as 12 reads as 12.0.
     */
    @SerializedName("points")
    @Expose
    var points: Double? = null

    @SerializedName("promotional_balance")
    @Expose
    var promotionalBalance: Any? = null

    @SerializedName("provider")
    @Expose
    var provider: Any? = null

    @SerializedName("referal_code")
    @Expose
    var referalCode: String? = null

    @SerializedName("referral_count")
    @Expose
    var referralCount: Int? = null

    @SerializedName("referred_by")
    @Expose
    var referredBy: Any? = null

    @SerializedName("role_type")
    @Expose
    var roleType: Int? = null

    @SerializedName("state")
    @Expose
    var state: Any? = null

    @SerializedName("state_key")
    @Expose
    var stateKey: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("uid")
    @Expose
    var uid: String? = null

    @SerializedName("uniq_id_no")
    @Expose
    var uniqIdNo: Any? = null

    @SerializedName("updated_on")
    @Expose
    var updatedOn: String? = null

    @SerializedName("user_agent")
    @Expose
    var userAgent: Any? = null

    @SerializedName("username")
    @Expose
    var username: String? = null
}
