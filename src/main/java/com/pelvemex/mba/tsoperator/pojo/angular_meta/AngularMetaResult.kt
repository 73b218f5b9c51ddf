/* Gson model of the operator configuration (result[0] of angular_meta_app) that the meta screens copy into AppData. */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType

class AngularMetaResult {
    /**
     * Most fields are nullable, so a missing key reads as null; AppData's own defaults, such as
     * loginType "Manual" or phoneNumCount 10, are separate from these nulls.
     */
    @SerializedName("subdomain") @Expose var subdomain: String? = null
    @SerializedName("is_general_login") @Expose var isGeneralLogin: Boolean? = null
    @SerializedName("travels_name") @Expose var travelsName: String? = null
    @SerializedName("head_office_number") @Expose var headOfficeNumber: String? = null
    @SerializedName("favicon") @Expose var favicon: String? = null
    @SerializedName("big_logo") @Expose var bigLogo: String? = null
    /**
     * A JSON number with a fractional part makes Gson's integer read fail, which fails the whole
     * parse.
     */
    @SerializedName("maxseats_per_eticket") @Expose var maxseatsPerEticket: Int? = null
    @SerializedName("android_url") @Expose var androidUrl: String? = null
    @SerializedName("ios_url") @Expose var iosUrl: String? = null
    @SerializedName("currency_type") @Expose var currencyType: String? = null
    @SerializedName("operator_email") @Expose var operatorEmail: String? = null
    @SerializedName("customer_helpline_number") @Expose var customerHelplineNumber: String? = null
    /**
     * Null when the key is absent, while AppData.loginType starts as "Manual" on its own.
     */
    @SerializedName("login_type") @Expose var loginType: String? = null
    @SerializedName("is_bima_enabled") @Expose var isBimaEnabled: Boolean? = null
    @SerializedName("show_whatsapp_chat_in_public") @Expose var showWhatsappChatInPublic: Boolean? = null
    @SerializedName("is_round_trip") @Expose var isRoundTrip: Boolean? = null
    @SerializedName("enable_otp_on_signup") @Expose var enableOtpOnSignup: Boolean? = null
    /**
     * AppData.hidePostPone is the flag that MoreFragment checks to hide the pre/post-pone entry.
     */
    @SerializedName("hide_prepost_pone") @Expose var hidePrepostPone: Boolean? = null
    @SerializedName("send_booking_via_whatsapp") @Expose var sendBookingViaWhatsapp: Boolean? = null
    @SerializedName("feedback_type") @Expose var feedbackType: List<FeedbackType>? = null
    @SerializedName("offers_dropdown") @Expose var offersDropdown: MutableList<OffersDropdown>? = null
    @SerializedName("offer_pages") @Expose var offerPages: List<OfferPage>? = null
    @SerializedName("passenger_details_config") @Expose var passengerDetailsConfig: PassengerDetailsConfig? = null
    @SerializedName("gst_validation") @Expose var gstValidation: GSTValidation? = null
    @SerializedName("allowed_country_codes") @Expose var allowedCountryCodes: String? = null
    @SerializedName("is_passport_detail_enabled") @Expose var isPassportDetailEnabled: Boolean? = null
    @SerializedName("is_allow_cash_credit_in_public_side") @Expose var isAllowCashCreditInPublicSide: Boolean? = null
    @SerializedName("charges_inclusive") @Expose var chargesInclusive: Boolean? = null
    @SerializedName("is_phone_booking_allowed") @Expose var isPhoneBookingAllowed: Boolean? = null
    @SerializedName("wallet_booking") @Expose var walletBooking: Boolean? = null
    @SerializedName("is_coupon_allowed") @Expose var isCouponAllowed: Boolean? = null
    @SerializedName("allow_bp_dp_fare") @Expose var allowBpDpFare: Boolean? = null
    @SerializedName("is_remove_cancel_option_from_public_side") @Expose var isRemoveCancelOptionFromPublicSide: Boolean? = null
    @SerializedName("is_coupon_validate_with_otp") @Expose var isCouponValidateWithOtp: Boolean? = null
    /* iterated with `for` by the meta screens, so never null */
    @SerializedName("rb_virtual_banks") @Expose var rbVirtualBanks: List<rb_virtual_banks> = ArrayList()
    /**
     * Typed Any?, so Gson keeps whatever JSON shape arrives: a string stays a String, a number
     * becomes a Double, and an object becomes a map.
     */
    @SerializedName("server_date") @Expose var serverDate: Any? = null
    /**
     * Format text delivered beside serverDate; this class does not apply it to the date.
     */
    @SerializedName("server_date_format") @Expose var serverDateFormat: String? = null
    /**
     * Comma-separated "id:name" pairs, the form that AppData.payment_types documents.
     */
    @SerializedName("payment_types") @Expose var paymentTypes: String? = null
    /**
     * Gateway entries of the PayGayType type, the same type that PaymentOptionsAdapter lists as
     * radio rows.
     */
    @SerializedName("pg_charges") @Expose var pgCharges: List<PayGayType>? = null
    @SerializedName("is_razor_pay_pg_used") @Expose var isRazorPayPGUsed: Boolean? = null
    /* the flags below are copied into non-null AppData flags without `!!`, so they default to false/0 */
    @SerializedName("is_promotional_wallet") @Expose var isPromotionalWallet: Boolean = false
    @SerializedName("allow_cash_coupon_validation_with_phone_number") @Expose var allowCashCouponValidationWithPhoneNumber: Boolean = false
    @SerializedName("enable_in_app_store_rating") @Expose var enableInAppStoreRating: Boolean = false
    @SerializedName("hide_home_background_color") @Expose var hideHomeBackgroundColor: Boolean = false
    /**
     * Missing or null in the JSON leaves 0, the same default as AppData.advanceBookingDays.
     */
    @SerializedName("advance_booking_days") @Expose var advanceBookingDays: Int = 0
    /**
     * Starts as an empty list, so a missing key yields no nationalities rather than null.
     */
    @SerializedName("nationality") @Expose var nationality: MutableList<Nationality?> = ArrayList()
    /**
     * Boolean? flags tell a missing key, read as null, apart from an explicit false.
     */
    @SerializedName("is_cancel_protect") @Expose var isCancelProtect: Boolean? = null
    @SerializedName("is_cancel_protect_mandatory") @Expose var isCancelProtectMandatory: Boolean? = null
    /**
     * Example: 5 and 5.0 in the JSON both read as 5.0; AppData.cancelProtectPercentage defaults to
     * 0.0 when nothing is copied.
     */
    @SerializedName("cancel_protect_percentage") @Expose var cancelProtectPercentage: Double? = null
    @SerializedName("is_pop_up_enabled") @Expose var isPopUpEnabled: Boolean? = null
    @SerializedName("search_autocomplete") @Expose var searchAutocomplete: Boolean? = null
    @SerializedName("is_recent_searches") @Expose var isRecentSearches: Boolean? = null
    @SerializedName("sort_with_city") @Expose var sortWithCity: Boolean? = null
    @SerializedName("show_contact_us") @Expose var showContactUs: Boolean? = null
    @SerializedName("is_allow_smart_miles") @Expose var isAllowSmartMiles: Boolean? = null
    @SerializedName("allow_package_request") @Expose var allowPackageRequest: Boolean? = null
    /**
     * Null when absent; AppData.phoneNumCount keeps 10 unless a value is copied in.
     */
    @SerializedName("phone_number_count") @Expose var phoneNumberCount: Int? = null
    /**
     * Null when absent, while AppData.idCardTypes defaults to an empty list.
     */
    @SerializedName("id_card_types") @Expose var idCardTypes: List<IdCardType>? = null
    /**
     * Nested color settings; PaymentOptionsAdapter reads its AppColorCodes from preferences rather
     * than from this object.
     */
    @SerializedName("app_color_codes") @Expose var appColorCodes: AppColorCodes? = null
    /**
     * Despite its is_ key this field holds an UpdatePojo object, so a JSON boolean here makes Gson
     * fail with an expected-object error.
     */
    @SerializedName("is_check_for_update") @Expose var isCheckForUpdate: UpdatePojo? = null
    @SerializedName("coupon_id_details") @Expose var couponIdDetails: Boolean? = null
    @SerializedName("open_tic_tnc") @Expose var openTicTnc: String? = null
    @SerializedName("pre_post_tnc") @Expose var prePostTnc: String? = null
    @SerializedName("hide_bus_ticket_text") @Expose var hideBusTicketText: Boolean? = null
    @SerializedName("mobile_home_logo_center_url") @Expose var mobileHomeLogoCenterURL: String? = null
    @SerializedName("mobile_home_logo_url") @Expose var mobileHomeLogoURL: String? = null
    @SerializedName("mobile_navigation_logo_url") @Expose var mobileNavigationLogoURL: String? = null
    @SerializedName("mobile_login_page_logo_url") @Expose var mobileLoginPageLogoURL: String? = null
    @SerializedName("background_image") @Expose var backgroundImage: String? = null
    /**
     * Any? like serverDate, so both string and non-string offer messages parse;
     * AppData.offerMessage is a String, so a copy has to convert it.
     */
    @SerializedName("offer_message") @Expose var offerMessage: Any? = null
    @SerializedName("trackingo_url") @Expose var trackingoUrl: String? = null
    @SerializedName("trackingo_api_key") @Expose var trackingoApiKey: String? = null
}
