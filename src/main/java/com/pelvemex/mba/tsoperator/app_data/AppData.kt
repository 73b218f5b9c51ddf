/*
 * Process-wide app state: the operator's settings copied from the angular-meta config at start-up and login,
 * and a few values the booking screens hand on to each other (dates of the chosen stops, wallet top-up mode).
 */
package com.pelvemex.mba.tsoperator.app_data

import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.angular_meta.IdCardType
import com.pelvemex.mba.tsoperator.pojo.angular_meta.Nationality
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OffersDropdown
import com.pelvemex.mba.tsoperator.pojo.angular_meta.PassengerDetailsConfig
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch

/**
 * Plain mutable singleton with no synchronization or persistence: every value returns to the
 * defaults below when the process restarts.
 */
object AppData {
    // operator config (angular_meta_app)
    var subDomainName: String = ""
    var operatorName: String = ""
    var headOfficeNumber: String = ""
    var smallLogo: String = ""
    var bigLogo: String = ""
    /**
     * Stays 0 until a config value is copied in.
     */
    var maxSeats: Int = 0
    var isGeneralLogin: Boolean = false
    /**
     * These nullable flags keep null apart from false, so readers have to handle all three states.
     */
    var hideBusTicketText: Boolean? = null
    var hideHomeBackgroundColor: Boolean? = null
    var mobileHomeLogoCenterURL: String? = null
    var mobileHomeLogoURL: String? = null
    var mobileNavigationLogoURL: String? = null
    var mobileLoginPageLogoURL: String? = null
    var backgroundImage: String? = null
    var enableInAppStoreRating: Boolean = false
    var androidUrl: String = ""
    var iosUrl: String = ""
    var currencyType: String? = ""
    var offerMessage: String = ""
    var isBimaEnabled: Boolean = false
    var isWhatsappChatEnabled: Boolean = false
    var nationalityList: MutableList<Nationality?> = mutableListOf()
    var allowCashCouponValidationWithPhoneNumber: Boolean = false
    /**
     * Defaults to 10 when no config has set it.
     */
    var phoneNumCount: Int = 10
    var cancelProtect: Boolean = false
    var cancelProtectMandatory: Boolean = false
    var cancelProtectPercentage: Double = 0.0
    var popUpEnabled: Boolean = false
    var advanceBookingDays: Int = 0
    var isRoundTrip: Boolean = false
    var enableOtpOnSignUp: Boolean = false
    var feedbackTypesHash: List<FeedbackType> = emptyList()
    var offerDropDown: MutableList<OffersDropdown> = mutableListOf()
    /**
     * When true, MoreFragment hides the pre/post-pone entry for every user.
     */
    var hidePostPone: Boolean = false
    var offerPages: List<OfferPage>? = null
    var sendBookingViaWhatsapp: Boolean = false
    var passengerDetailsConfig: PassengerDetailsConfig? = null
    /**
     * Holds the raw config string; splitting it is left to whoever reads it.
     */
    var allowedCountryCodes: String = ""
    /**
     * IdCardTypeSelectedListener reads this flag to show the passport fields for the card type
     * with id 3.
     */
    var passportDetailEnabled: Boolean = false
    var allowCashCredit: Boolean = false
    var chargesInclusive: Boolean = false
    var phoneBookingAllowed: Boolean = false
    var walletBooking: Boolean = false
    var couponAllowed: Boolean = false
    var isAllowBpDpFare: Boolean = false
    var removeCancelOptionFromPublicSide: Boolean = false
    var promotionalWallet: Boolean = false
    /** "id:name,id:name..." of the payment gateways. */
    var payment_types: String? = null
    var couponValidateWithOtp: Boolean = false
    var customerHelplineNumber: String = ""
    var operatorEmail: String = ""
    /** "Manual" unless the config names another login type. */
    var loginType: String = "Manual"
    var searchAutocomplete: Boolean = false
    var recentSearches: Boolean = false
    var sortWithCity: Boolean = false
    /**
     * When false, MoreFragment hides the smart miles entry even for users who are logged in.
     */
    var allowSmartMiles: Boolean = false
    var rbVirtualBanks: MutableList<rb_virtual_banks> = mutableListOf()
    var allowPackageRequest: Boolean = false
    var showContactUs: Boolean = false
    var razorPayPGUsed: Boolean? = null
    /**
     * Server date kept as text, while the matching config field is untyped (Any?).
     */
    var serverDate: String = ""
    var trackingo_url: String = ""
    var trackingo_api_key: String = ""
    /**
     * An empty list rather than null, so readers can iterate it before any config arrives.
     */
    var idCardTypes: List<IdCardType> = emptyList()

    // recent searches of the logged-in customer (quick_search_list)
    var recentSearch: MutableList<RecentSearch> = mutableListOf()

    // handed on between the booking screens
    var nextDate: String = ""
    /**
     * Starts as null while the other dates start as empty strings, so readers test it differently.
     */
    var departureDate: String? = null
    var departureDateR: String? = null
    var arrivalDate: String = ""
    var arrivalDateR: String = ""
    var bpDate: String = ""
    var bpDateR: String = ""
    var dpDate: String = ""
    var dpDateR: String = ""
    var selectFirstOption: Boolean = false
    /** true while the payment page tops up the wallet instead of paying for a ticket. */
    var addMoney: Boolean = false
    /**
     * Starts empty; SmartMilesOtpActivity reads its token from the stored login response, not from
     * this field.
     */
    var authToken: String = ""
}
