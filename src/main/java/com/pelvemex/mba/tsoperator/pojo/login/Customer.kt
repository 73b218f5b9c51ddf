/*
 * Maps a customer JSON object field by field, binding each property to its snake_case key through
 * SerializedName. Every property is nullable and starts as null, so any key the payload omits
 * stays null and parsing does not fail. Fields typed Any? accept whatever JSON shape arrives,
 * while idCard and tokens bind nested objects to classes that hold no fields. The Int? and Double?
 * types decide how strictly numbers are parsed.
 */
package com.pelvemex.mba.tsoperator.pojo.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Has no constructor parameters, so Gson builds it through the default constructor, which runs
 * each null initializer.
 */
class Customer {
    @SerializedName("address")
    @Expose
    var address: String? = null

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
     * Typed Any?, so Gson picks the runtime type from the JSON: 150 becomes the Double 150.0,
     * "150" stays a String, an object becomes a map and an array a list; callers must check the
     * type before use.
     */
    @SerializedName("balance_amount")
    @Expose
    var balanceAmount: Any? = null

    @SerializedName("city")
    @Expose
    var city: Any? = null

    @SerializedName("city_key")
    @Expose
    var cityKey: String? = null

    @SerializedName("comments")
    @Expose
    var comments: Any? = null

    @SerializedName("confirmation_sent_at")
    @Expose
    var confirmationSentAt: String? = null

    @SerializedName("confirmation_token")
    @Expose
    var confirmationToken: String? = null

    @SerializedName("confirmed_at")
    @Expose
    var confirmedAt: String? = null

    @SerializedName("created_on")
    @Expose
    var createdOn: String? = null

    @SerializedName("current_sign_in_at")
    @Expose
    var currentSignInAt: String? = null

    @SerializedName("current_sign_in_ip")
    @Expose
    var currentSignInIp: String? = null

    @SerializedName("date_of_birth")
    @Expose
    var dateOfBirth: String? = null

    @SerializedName("device_ids")
    @Expose
    var deviceIds: Any? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("encrypted_password")
    @Expose
    var encryptedPassword: String? = null

    /**
     * Int? makes Gson reject fractional numbers: 3 and 3.0 read as 3, but 3.5 throws a
     * JsonSyntaxException for the whole Customer.
     */
    @SerializedName("failed_attempts")
    @Expose
    var failedAttempts: Int? = null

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
     * Binds to the fieldless IdCard, so an id_card object yields an empty instance; a non-object
     * value such as a string makes parsing fail.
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

    @SerializedName("last_sign_in_at")
    @Expose
    var lastSignInAt: String? = null

    @SerializedName("last_sign_in_ip")
    @Expose
    var lastSignInIp: String? = null

    @SerializedName("licences")
    @Expose
    var licences: String? = null

    @SerializedName("locked_at")
    @Expose
    var lockedAt: Any? = null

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
    var password: String? = null

    @SerializedName("player_id")
    @Expose
    var playerId: Any? = null

    /**
     * Unlike the Int? counters, points is Double?, so both 12 and 12.5 parse, reading as 12.0 and
     * 12.5.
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

    /**
     * Parsed with the same whole-number rule as failedAttempts.
     */
    @SerializedName("referral_count")
    @Expose
    var referralCount: Int? = null

    @SerializedName("referred_by")
    @Expose
    var referredBy: Any? = null

    @SerializedName("remember_created_at")
    @Expose
    var rememberCreatedAt: Any? = null

    @SerializedName("reset_password_sent_at")
    @Expose
    var resetPasswordSentAt: String? = null

    @SerializedName("reset_password_token")
    @Expose
    var resetPasswordToken: String? = null

    @SerializedName("role_type")
    @Expose
    var roleType: Int? = null

    @SerializedName("sign_in_count")
    @Expose
    var signInCount: Int? = null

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

    /**
     * Like idCard, a tokens object parses into an empty Tokens; JSON null leaves this null.
     */
    @SerializedName("tokens")
    @Expose
    var tokens: Tokens? = null

    @SerializedName("uid")
    @Expose
    var uid: String? = null

    @SerializedName("unconfirmed_email")
    @Expose
    var unconfirmedEmail: Any? = null

    @SerializedName("uniq_id_no")
    @Expose
    var uniqIdNo: Any? = null

    @SerializedName("unlock_token")
    @Expose
    var unlockToken: Any? = null

    @SerializedName("updated_on")
    @Expose
    var updatedOn: String? = null

    @SerializedName("user_agent")
    @Expose
    var userAgent: Any? = null

    /**
     * This is the last mapped key; Gson ignores any payload key that has no matching
     * SerializedName here.
     */
    @SerializedName("username")
    @Expose
    var username: String? = null

}
