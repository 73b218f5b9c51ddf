/*
 * Declares the Retrofit service contract the app uses to reach its booking backend, and in one
 * case a public directions service. Retrofit builds the implementation at runtime from the
 * annotations, mapping each abstract method to one HTTP endpoint. Arguments become path segments,
 * query parameters, headers, JSON bodies, form fields or multipart parts according to their
 * annotations. Responses are converted into the pojo types, raw Gson trees or plain strings. Every
 * method returns a Call that does nothing until it is executed or enqueued, and a Call can run
 * only once, so it must be cloned to retry. Where a call carries the auth token it goes in the
 * auth_token query parameter, and getBooking also sends it as a header.
 */
package com.pelvemex.mba.tsoperator.api

import com.pelvemex.mba.tsoperator.pojo.about_us.AboutUsModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pojo.available_routes.AvailableRoutesModel
import com.pelvemex.mba.tsoperator.pojo.boarding.BoardingStageDetail
import com.pelvemex.mba.tsoperator.pojo.book_e_ticket.book_e_ticket_request.BookETicketRequest
import com.pelvemex.mba.tsoperator.pojo.booking.BookingModel
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancelDataPojo
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancellationPolicyModel
import com.pelvemex.mba.tsoperator.pojo.change_password.ChangePasswordRequest
import com.pelvemex.mba.tsoperator.pojo.city_list.CityListResponse
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUs
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUsCity
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.DealForReservation
import com.pelvemex.mba.tsoperator.pojo.deals.DealsModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.DestinationPairModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair_single.SingleDestinationPair
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.GetTravellers
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakupModel
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request.FareBreakupRequest
import com.pelvemex.mba.tsoperator.pojo.feedback.FeedbackModel
import com.pelvemex.mba.tsoperator.pojo.feedback.feedback_request.FeedbackRequest
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidateOTPRequest
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidateOTPResponse
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidatePhoneNumber
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidatePhoneNumberModel
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ResetPasswordModel
import com.pelvemex.mba.tsoperator.pojo.forgot_password.forgot_password_request.ForgotPasswordRequest
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.login.login_request.LoginRequest
import com.pelvemex.mba.tsoperator.pojo.packageBooking.BuscartourpackagesModel
import com.pelvemex.mba.tsoperator.pojo.packageBooking.PackageBookingSuccess
import com.pelvemex.mba.tsoperator.pojo.passenger_info.PassengerInfoModel
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet
import com.pelvemex.mba.tsoperator.pojo.personal_info.PersonalInfoResponse
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeResponse
import com.pelvemex.mba.tsoperator.pojo.profile_pic_update.Response.ProfilePicUpdateResponse
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearchModel
import com.pelvemex.mba.tsoperator.pojo.refer_and_earn.ReferAndEarnModel
import com.pelvemex.mba.tsoperator.pojo.resend_otp_coupon.ResendOtpCoupon
import com.pelvemex.mba.tsoperator.pojo.reset_password.reset_password_request.ResetPasswordRequest
import com.pelvemex.mba.tsoperator.pojo.round_trip.round_trip_request.RoundTripRequest
import com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.request.SendOTPToTransferSmartMileRequest
import com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.response.SendOTPToTransferSmartMileResponse
import com.pelvemex.mba.tsoperator.pojo.service_details.ServiceDetails
import com.pelvemex.mba.tsoperator.pojo.sign_up.SignUpModel
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.SignupRequest
import com.pelvemex.mba.tsoperator.pojo.smart_miles_point.response.SmartMilesPointResponse
import com.pelvemex.mba.tsoperator.pojo.state_list.StateListResponse
import com.pelvemex.mba.tsoperator.pojo.tax_invoice.TaxInvoiceResponse
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsVirtualPayModel
import com.pelvemex.mba.tsoperator.pojo.update_personal_info.Request.UpdatePersonalInfoRequest
import com.pelvemex.mba.tsoperator.pojo.update_personal_info.Response.UpdatePersonalInfoResponse
import com.pelvemex.mba.tsoperator.pojo.update_phone_no.Request.UpdatePhoneNoRequest
import com.pelvemex.mba.tsoperator.pojo.update_phone_no.Response.UpdatePhoneNoResponse
import com.pelvemex.mba.tsoperator.pojo.update_rating.UpdateFeedbackRating
import com.pelvemex.mba.tsoperator.pojo.validate_coupon.ValidateCouponModel
import com.pelvemex.mba.tsoperator.pojo.validate_coupon_otp.ValidateCouponOtp
import com.pelvemex.mba.tsoperator.pojo.validate_mobile.ValidateMobileModel
import com.pelvemex.mba.tsoperator.pojo.verify_otp.Request.VerifyOTPRequest
import com.pelvemex.mba.tsoperator.pojo.verify_otp.Response.VerifyOTPResponse
import com.pelvemex.mba.tsoperator.pojo.verify_otp_and_transfer_points.request.VerifyOtpAndTransferPointsRequest
import com.pelvemex.mba.tsoperator.pojo.verify_otp_and_transfer_points.response.VerifyOTPAndTransferPointsResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit requires an interface here. Each method needs exactly one HTTP method annotation, and
 * every parameter needs a Retrofit annotation. A method that breaks these rules throws
 * IllegalArgumentException when it is first used, not at compile time.
 */
interface ApiInterface {


    /**
     * The static query keys in the template are sent on every call, and auth_token is appended
     * after them. The platform value travels as an HTTP header named platform, not as a query
     * parameter.
     */
    @GET("api/angular_meta_app.json?device_id=&is_android=true&response_format=json")
    fun getAngularMeta(
        @Header("platform") platformHeader: String,
        @Query("auth_token") token: String,
    ): Call<AngularMetaModel>

    /**
     * Retrofit drops a query parameter only when its value is null. All three parameters here are
     * non-null types, so every key is always sent.
     */
    @GET("api/city_list.json")
    @Headers("Content-Type: application/json")
    fun getCityListApi(
        @Query("auth_token") authToken: String,
        @Query("state_code") stateCode: String,
        @Query("country_code") countryCode: String,
    ): Call<CityListResponse>

    /**
     * This is the same endpoint as getStateListWithGST, but the from_gst key is never sent.
     */
    @GET("api/state_list.json")
    @Headers("Content-Type: application/json")
    fun getStateListApi(
        @Query("auth_token") authToken: String,
        @Query("country_code") countryCode: String,
    ): Call<StateListResponse>

    /**
     * The Boolean is written with toString, so the URL carries from_gst=true or from_gst=false.
     */
    @GET("api/state_list.json")
    @Headers("Content-Type: application/json")
    fun getStateListWithGST(
        @Query("auth_token") authToken: String,
        @Query("country_code") countryCode: String,
        @Query("from_gst") fromGST: Boolean,
    ): Call<StateListResponse>

    /**
     * Balance and transaction history both deserialize into Wallet, and only the endpoint path
     * tells the two calls apart.
     */
    @GET("api2/get_customer_balance.json")
    @Headers("Content-Type: application/json")
    fun getCustomerBalance(@Query(value = "auth_token") authenticationToken: String): Call<Wallet>

    @GET("api2/customer_account_transactions.json")
    @Headers("Content-Type: application/json")
    fun getAllTransactions(@Query(value = "auth_token") authenticationToken: String): Call<Wallet>

    @GET("api/available_routes/{sourceId}/{destinationId}/{journeyDate}.json?show_only_available_services=false&show_injourney_services=false&device_id=&operator_api_key=OPERATOR_API_KEY&response_format=json")
    fun availableRoutes(
        @Path("sourceId") sourceId: String,
        @Path("destinationId") destinationId: String,
        @Path("journeyDate") journeyDate: String,
    ): Call<AvailableRoutesModel>

    /**
     * The URL is identical to availableRoutes, with auth_token appended after the fixed query
     * keys.
     */
    @GET("api/available_routes/{sourceId}/{destinationId}/{journeyDate}.json?show_only_available_services=false&show_injourney_services=false&device_id=&operator_api_key=OPERATOR_API_KEY&response_format=json")
    fun availableRoutesWithToken(
        @Path("sourceId") sourceId: String,
        @Path("destinationId") destinationId: String,
        @Path("journeyDate") journeyDate: String,
        @Query("auth_token") token: String,
    ): Call<AvailableRoutesModel>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and discard any path
     * part of the base URL. The relative "api/..." paths elsewhere in this interface keep that
     * part.
     */
    @GET("/api/deals.json")
    @Headers("Content-Type: application/json")
    fun deals(): Call<DealsModel>

    /**
     * All three query values come from the caller, whereas several other calls fix response_format
     * and device_id inside their path templates.
     */
    @GET("api/destination_pairs.json")
    fun destinationPair(
        @Query("app_bima_enabled") appBimaEnabled: String,
        @Query("response_format") responseFormat: String,
        @Query("device_id") deviceId: String,
    ): Call<DestinationPairModel>

    /**
     * encoded = true on origin and destination makes Retrofit insert those values verbatim, so the
     * caller must percent-encode them first. A raw '&' in a city name would split the query
     * string. The remaining query values are encoded automatically, and the FareBreakupRequest
     * body is serialized by the configured converter.
     */
    @Headers("Content-Type: application/json")
    @POST("api2/fare_break_up.json")
    fun fareBreakup(
        @Query("res_id") resId: String,
        @Query(value = "origin", encoded = true) origin: String,
        @Query(value = "destination", encoded = true) destination: String,
        @Query("boarding_at") boardingAt: String,
        @Query("drop_off") dropOff: String,
        @Query("no_of_seats") seats: String,
        @Query("native_app_type") nativeAppType: String,
        @Query("is_mobile_app") isMobileApp: String,
        @Query("is_round_trip") isRoundTrip: String,
        @Query("is_bima") isBima: String,
        @Query("device_id") deviceId: String,
        @Query("return_res_id") returnResId: String,
        @Query("auth_token") authToken: String,
        @Query("is_wallet") isWallet: String,
        @Query("is_e_phone_booking") isEPhoneBooking: String,
        @Query("is_cancel_protect") isCancelProtect: Boolean,

        @Body params: FareBreakupRequest,
    ): Call<FareBreakupModel>

    /**
     * The response is a top-level JSON array, which is why the return type is a List.
     */
    @GET("api/cancellation_policies.json")
    fun cancellationPolicy(): Call<List<CancellationPolicyModel>>


    /**
     * This call pairs with confirmLoginWithOtp, which sends the same mobile_number and device_id
     * together with new_otp and key. Its response is parsed with ForgotPasswordModel.
     */
    @POST("api2/login_with_otp.json")
    @Headers("Content-Type: application/json")
    fun loginWithOtp(
        @Query("mobile_number") mobileNumber: String, @Query("device_id") device_id: String
    ): Call<ForgotPasswordModel>

    /**
     * platform is sent twice, once as a header and once as a query parameter, from two separate
     * arguments. All values go in the query string, and the POST carries no body.
     */
    @Headers("Content-Type: application/json")
    @POST("api2/confirm_login_with_otp.json")
    fun confirmLoginWithOtp(
        @Header("platform") platformHeader: String,
        @Query("mobile_number") mobileNumber: String,
        @Query("device_id") device_id: String,
        @Query("new_otp") new_otp: String,
        @Query("platform") platform: String,
        @Query("response_format") response_format: String,
        @Query("key") key: String,

        ): Call<LoginModel>

    /**
     * The credentials are serialized from LoginRequest into the JSON body. Only the platform value
     * travels as a header.
     */
    @Headers("Content-Type: application/json")
    @POST("api2/login.json?device_id=")
    fun login(
        @Header("platform") platformHeader: String,
        @Body params: LoginRequest
    ): Call<LoginModel>

    /**
     * The query key is spelled referal_code, while bookETicket uses referral_code. The server
     * matches the exact key string.
     */
    @Headers("Content-Type: application/json")
    @POST("api2/signup.json?device_id=")
    fun signup(@Query(value = "referal_code") referal_code: String,@Body params: SignupRequest): Call<SignUpModel>

    @Headers("Content-Type: application/json")
    @POST("api2/forgot_password.json?device_id=")
    fun forgotPassword(@Body params: ForgotPasswordRequest): Call<ForgotPasswordModel>

    /**
     * The response parses into LoginModel, the same type that login returns.
     */
    @POST("api2/change_password.json")
    @Headers("Content-Type: application/json")
    fun changePassword(
        @Query("device_id") deviceId: String,
        @Query("auth_token") authToken: String,
        @Body params: ChangePasswordRequest,
    ): Call<LoginModel>

    /**
     * Everything is taken from the body, and no auth token is sent, unlike changePassword.
     */
    @POST("api2/reset_password_with_mobile_number.json?")
    @Headers("Content-Type: application/json")
    fun resetPassword(
        @Body params: ResetPasswordRequest,
    ): Call<ResetPasswordModel>

    /**
     * This call reads from the "w/" path rather than the api paths, and the reply is parsed as an
     * array of SingleDestinationPair.
     */
    @GET("w/cms_js_content.json")
    @Headers("Content-Type: application/json")
    fun singleDestinationPair(): Call<List<SingleDestinationPair>>

    @POST("api2/validate_otp.json")
    @Headers("Content-Type: application/json")
    fun validateOTP(@Body params: ValidateOTPRequest): Call<ValidateOTPResponse>

    @POST("api2/validate_mobile_number.json")
    @Headers("Content-Type: application/json")
    fun validatePhoneNumber(@Body params: ValidatePhoneNumber): Call<ValidatePhoneNumberModel>

    /**
     * This uses the same path as validatePhoneNumber, but as a GET with the number in the query
     * string, and it parses into a different model.
     */
    @GET("api2/validate_mobile_number.json")
    @Headers("Content-Type: application/json")
    fun validateMobileNumber(@Query("mobile_number") mobileNumber: String): Call<ValidateMobileModel>

    @GET("api/service_details/{resId}.json")
    @Headers("Content-Type: application/json")
    fun serviceDetails(
        @Path("resId") resId: String,
        @Query("origin_id") originId: String,
        @Query("destination_id") destinationId: String,
        @Query("is_round_trip") isRoundTrip: String,
        @Query("device_id") deviceId: String,
        @Query("auth_token") authToken: String,
    ): Call<ServiceDetails>


    /**
     * This is the same request as serviceDetails plus boarding_at and drop_off. The Kotlin names
     * boarding_point and dropping_point are sent under those two keys.
     */
    @GET("api/service_details/{resId}.json")
    @Headers("Content-Type: application/json")
    fun serviceDetailsBPDP(
        @Path("resId") resId: String,
        @Query("origin_id") originId: String,
        @Query("destination_id") destinationId: String,
        @Query("is_round_trip") isRoundTrip: String,
        @Query("device_id") deviceId: String,
        @Query("auth_token") authToken: String,
        @Query("boarding_at") boarding_point: String,
        @Query("drop_off") dropping_point: String


        ): Call<ServiceDetails>

    /**
     * The parameter set matches serviceDetails, but the request goes to the separate
     * bima_service_details path.
     */
    @GET("api/bima_service_details/{resId}.json")
    @Headers("Content-Type: application/json")
    fun serviceDetailsBima(
        @Path("resId") resId: String,
        @Query("origin_id") originId: String,
        @Query("destination_id") destinationId: String,
        @Query("is_round_trip") isRoundTrip: String,
        @Query("device_id") deviceId: String,
        @Query("auth_token") authToken: String,
    ): Call<ServiceDetails>

    /**
     * The first argument is sent under fcm_key and the last under imei. The reply is parsed with
     * CancelDataPojo.
     */
    @Headers("Content-Type: application/json")
    @POST(" api2/store_player_id.json?")
    fun sendFCMToken(
        @Query("fcm_key") fcm: String,
        @Query("auth_token") token: String,
        @Query("imei") imei: String,

        ): Call<CancelDataPojo>

    /**
     * The path has a leading slash, so it resolves from the host root. It also has no .json
     * suffix, unlike its neighbours.
     */
    @GET("/api2/get_passenger_info")
    @Headers("Content-Type: application/json")
    fun getPassengerInfo(@Query(value = "search_value") searchValue: String): Call<PassengerInfoModel>

    /**
     * The token is sent both as an auth_token header and as an auth_token query parameter, from
     * two separate arguments. The template fixes limit=50 and offset=0, so this call cannot page
     * beyond the first 50 entries.
     */
    @Headers("Content-Type: application/json")
    @GET("/api2/my_bookings.json?limit=50&offset=0")
    fun getBooking(@Header("auth_token") authToken: String, @Query("auth_token") token: String): Call<BookingModel>

    /**
     * This POST sends only query parameters. Its reply uses CancelDataPojo, the same type the
     * cancel calls return, so a charge check and an actual cancellation are parsed the same way.
     */
    @POST("api2/can_cancel.json")
    @Headers("Content-Type: application/json")
    fun getCancellationChargesDetails(@Query("ticket_number") ticketNumber: String,
                                      @Query("seat_number") seat_number:String): Call<CancelDataPojo>

    /**
     * The argument named email is sent under contact_details. The wallet variant below is
     * identical except that it adds auth_token.
     */
    @GET("api/cancel_e_ticket.json")
    @Headers("Content-Type: application/json")
    fun confirmCancellationTicket(
        @Query("ticket_number") ticketNumber: String,
        @Query("contact_details") email: String,
        @Query("travel_date") date: String,
        @Query("refund_type") refundType: String): Call<CancelDataPojo>

    @GET("api/cancel_e_ticket.json")
    @Headers("Content-Type: application/json")
    fun confirmCancellationTicketForWallet(
        @Query("ticket_number") ticketNumber: String,
        @Query("contact_details") email: String,
        @Query("travel_date") date: String,
        @Query("refund_type") refundType: String,
        @Query("auth_token") token:String): Call<CancelDataPojo>

    /**
     * All selected seats travel together in the single seat_numbers value.
     */
    @GET("api/cancel_partial_e_ticket.json")
    @Headers("Content-Type: application/json")
    fun cancelTicketPartially(
        @Query("ticket_number") ticketNumber: String,
        @Query("contact_details") email: String,
        @Query("travel_date") date: String,
        @Query("refund_type") refundType: String,
        @Query("seat_numbers") selectedNumber:String): Call<CancelDataPojo>

    /**
     * This is the partial cancel plus auth_token. Its parameter order differs from
     * cancelTicketPartially, because the token comes before the seats.
     */
    @GET("api/cancel_partial_e_ticket.json")
    @Headers("Content-Type: application/json")
    fun cancelTicketPartiallyWallet(
        @Query("ticket_number") ticketNumber: String,
        @Query("contact_details") email: String,
        @Query("travel_date") date: String,
        @Query("refund_type") refundType: String,
        @Query("auth_token") token:String,
        @Query("seat_numbers") selectedNumber:String
    ): Call<CancelDataPojo>

    /**
     * All reservation ids are passed together in one reservation_ids value.
     */
    @GET("api/deals_for_reservations.json")
    @Headers("Content-Type: application/json")
    fun dealForReservation(
        @Query("reservation_ids") reservationIds: String,
        @Query("coupon_type") couponType: String,
        @Query("device_id") deviceId: String,
        @Query("auth_token") authToken: String,
        @Query("is_android") isAndroid: String,
    ): Call<DealForReservation>

    /**
     * email_id and phone_number are nullable, and Retrofit omits a null query parameter entirely.
     * Passing null for email_id therefore sends only coupon_code, response_format and
     * phone_number.
     */
    @GET("api/validate_coupon_code.json")
    @Headers("Content-Type: application/json")
    fun validateCoupon(
        @Query("coupon_code") couponCode: String,
        @Query("email_id") emailId: String?,
        @Query("response_format") responseFormat: String,
        @Query("phone_number") phoneNumber: String?,
    ): Call<ValidateCouponModel>

    /**
     * The reply is a JSON array parsed into a list. The key argument is sent alongside the OTP
     * under the query key "key".
     */
    @GET("api/validate_otp_for_coupon.json")
    @Headers("Content-Type: application/json")
    fun validateCouponOtp(
        @Query("coupon_code") couponCode: String,
        @Query("new_otp") newOtp: String,
        @Query("key") key: String,
        @Query("device_id") deviceId: String,
    ): Call<List<ValidateCouponOtp>>

    /**
     * email_id is non-null here, unlike validateCoupon, so this call always sends it.
     */
    @GET("api/resend_otp_for_coupon.json")
    @Headers("Content-Type: application/json")
    fun resendOtpForCoupon(
        @Query("coupon_code") couponCode: String,
        @Query("email_id") emailId: String,
        @Query("device_id") deviceId: String,
    ): Call<List<ResendOtpCoupon>>

    /**
     * The result is a raw JsonObject, so callers read fields by name. JsonObject.get returns null
     * for an absent key, so every read needs a null check.
     */
    @GET("api/qoute_previous_pnr_discount.json")
    @Headers("Content-Type: application/json")
    fun getPreviousPnr(
        @Query("api_key") apiKey: String,
        @Query("previous_pnr_number") previousPnrNumber: String,
        @Query("reservation_id") reservationId: String,
        @Query("seat_numbers") seatNumbers: String,
        @Query("phone_number") phoneNumber: String,
    ): Call<JsonObject>

    /**
     * isCancelProtect is a Boolean and is serialized as true or false. The other flags are strings
     * passed through exactly as given.
     */
    @GET("api/confirm_e_phone_ticket.json?")
    @Headers("Content-Type: application/json")
    fun confirmPhoneBooking(@Query(value = "pnr_number") pnr_number:String,
                            @Query("is_wallet_booking") is_wallet_booking:String,
                            @Query("auth_token") auth_token:String,
                            @Query("native_app_type") nativeAppType:String,
                            @Query("pay_gay_type") payGayType:String,
                            @Query("is_cancel_protect") isCancelProtect: Boolean
    ):Call<JsonObject>

    /**
     * This call sends nineteen query parameters plus the BookETicketRequest body. Most are Strings
     * of the same type, so swapping two positional arguments still compiles, and named arguments
     * at the call site keep keys and values aligned.
     */
    @Headers("Content-Type: application/json")
    @POST("api/book_e_ticket.json")
    fun bookETicket(
        @Query("reservation_id") resId: String,
        @Query("origin_id") originId: String,
        @Query("destination_id") destinationId: String,
        @Query("boarding_at") boardingAt: String,
        @Query("drop_off") dropOff: String,
        @Query("is_whatsapp_update") isWhatsappUpdate: String,
        @Query("no_of_seats") seats: String,
        @Query("referral_code") referralCode: String,
        @Query("pay_gay_type") payGayType: String,
        @Query("native_app_type") nativeAppType: String,
        @Query("is_e_phone_booking") isEPhoneBooking: String,
        @Query("is_wallet_booking") isWalletBooking: String,
        @Query("is_bima_ticket") isBimaTicket: String,
        @Query("device_id") deviceId: String,
        @Query("auth_token") authToken: String,
        @Query("is_wallet_promotional") isWalletPromotional: String,
        @Query("wake_up_call_applicable") wakeupCallApplicable: String,
        @Query("v_bank") vBank: String,
        @Query("is_cancel_protect") isCancelProtect: Boolean,
        @Body params: BookETicketRequest,
    ): Call<JsonObject>

    /**
     * This call extends the bookETicket parameters with a return leg: return_reservation_id,
     * return_boarding_at, return_drop_off and no_of_seats_r. device_id comes before is_bima_ticket
     * here, which is the reverse of bookETicket, so positional callers must follow this order.
     */
    @POST("api/book_roundtrip_ticket.json")
    @Headers("Content-Type: application/json")
    fun roundTripTicket(
        @Query("reservation_id") resId: String,
        @Query("origin_id") originId: String,
        @Query("destination_id") destinationId: String,
        @Query("boarding_at") boardingAt: String,
        @Query("drop_off") dropOff: String,
        @Query("is_whatsapp_update") isWhatsappUpdate: String,
        @Query("no_of_seats") seats: String,
        @Query("referral_code") referralCode: String,
        @Query("pay_gay_type") payGayType: String,
        @Query("return_reservation_id") returnReservationId: String,
        @Query("return_boarding_at") returnBoardingAt: String,
        @Query("return_drop_off") return_drop_off: String,
        @Query("no_of_seats_r") returnSeats: String,
        @Query("native_app_type") nativeAppType: String,
        @Query("is_e_phone_booking") isEPhoneBooking: String,
        @Query("is_wallet_booking") isWalletBooking: String,
        @Query("device_id") deviceId: String,
        @Query("is_bima_ticket") isBimaTicket: String,
        @Query("auth_token") authToken: String,
        @Query("is_wallet_promotional") isWalletPromotional: String,
        @Query("wake_up_call_applicable") wakeupCallApplicable: String,
        @Query("v_bank") vBank: String,
        @Query("is_cancel_protect") isCancelProtect: Boolean,
        @Body params: RoundTripRequest,
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST
    fun payment(@Url url: String?, @FieldMap params: Map<String?, String?>): Call<String>

    /**
     * razorPaySuccess and razorPayFailure share one path template. Success adds payment_id and
     * failure adds order_id, and each returns the response body as a String.
     */
    @GET("t_tickets/conpay/{pnr_num}?")
    fun razorPaySuccess(
        @Path("pnr_num") pnrNum: String,
        @Query("payment_id") paymentId: String,
        @Query("is_from_mobile") isFromMobile: String,
    ): Call<String>

    @GET("t_tickets/conpay/{pnr_num}?")
    fun razorPayFailure(
        @Path("pnr_num") pnrNum: String,
        @Query("order_id") orderId: String,
        @Query("is_from_mobile") isFromMobile: String,
    ): Call<String>

    /**
     * The Kotlin names differ from the keys: boardingPointId is sent as boarding_at, and countryId
     * as country_code.
     */
    @GET("api/update_booking.json?")
    @Headers("Content-Type: application/json")
    fun updateTicketDetails(
        @Query("pnr_number") pnrNumber: String,
        @Query("phone_number") phoneNumber: String,
        @Query("boarding_at") boardingPointId: String,
        @Query("country_code") countryId: String,
    ): Call<BoardingStageDetail>

    /**
     * The reply uses BoardingStageDetail, the same type updateTicketDetails returns.
     */
    @GET("api/get_boarding_stages.json")
    @Headers("Content-Type: application/json")
    fun getBoardingPoints(
        @Query("reservation_id") reservationId: String,
        @Query("city_id")
        cityId: String,
    ): Call<BoardingStageDetail>

    /**
     * getTicketDetails, checkPrePostPoneTicket and ticketDetails all call ticket_details.json.
     * They differ only in which query keys they add to ticket_number.
     */
    @GET("api/ticket_details.json")
    @Headers("Content-Type: application/json")
    fun getTicketDetails(@Query(value = "ticket_number") ticketNumber: String): Call<TicketDetailsModel>

    @GET("api/ticket_details.json")
    @Headers("Content-Type: application/json")
    fun checkPrePostPoneTicket(
        @Query("ticket_number") ticketNumber: String,
        @Query("device_id") deviceId: String,
    ): Call<TicketDetailsModel>

    /**
     * pre_post_open_type carries the chosen type. The reply parses into the same
     * TicketDetailsModel as the lookups above.
     */
    @GET("api/open_e_ticket.json")
    @Headers("Content-Type: application/json")
    fun updatePrePostType(
        @Query("ticket_number") ticketNumber: String,
        @Query("pre_post_open_type") preposttype: String,
        @Query("device_id") deviceId: String,
    ): Call<TicketDetailsModel>

    /**
     * This lookup identifies the ticket by number, contact value and journey date instead of by
     * device_id.
     */
    @GET("api/ticket_details.json")
    @Headers("Content-Type: application/json")
    fun ticketDetails(
        @Query("ticket_number") ticketNumber: String,
        @Query("email_or_phone_number") emailPhoneNumber: String,
        @Query("journey_date") journeyDate: String,
    ): Call<TicketDetailsModel>

    /**
     * This call reads from api2 and parses into TicketDetailsVirtualPayModel, not
     * TicketDetailsModel.
     */
    @GET("api2/virtual_pay_completed.json")
    @Headers("Content-Type: application/json")
    fun ticketDetailsApi2(@Query(value = "pnr_number") pnrNumber: String): Call<TicketDetailsVirtualPayModel>


    @GET("api/refer_and_earn.json?")
    @Headers("Content-Type: application/json")
    fun referAndEarnApi(@Query("auth_token") token:String): Call<ReferAndEarnModel>

    @GET("api/personal_info.json")
    @Headers("Content-Type: application/json")
    fun getPersonalInfoApi(@Query(value = "auth_token") authToken: String): Call<PersonalInfoResponse>

    @Multipart
    @POST("api/profile_pic_update.json")
    fun profilePicUpdateApi(
        @Query("auth_token") authToken: String,
        @Part file: MultipartBody.Part
    ): Call<ProfilePicUpdateResponse>

    /**
     * The argument named token is sent as is_mobile_app.
     */
    @GET("api/whats_app_support_configuration.json?")
    @Headers("Content-Type: application/json")
    fun getChatConfig(@Query( "is_mobile_app") token: String): Call<WhatsappConfiguration>

    @POST("api/update_feedback_ratings.json")
    @Headers("Content-Type: application/json")
    fun updateFeedbackRating(
        @Query("pnr_number") pnrNumber: String,
        @Query("device_id") deviceId: String,
        @Body data: RequestBody,
    ): Call<UpdateFeedbackRating>

    @GET("api/about_us.json")
    fun aboutUs(): Call<AboutUsModel>

    /**
     * contactUs and contactUsSortWithCity hit the same path. The second adds sortwithcity=true and
     * parses into ContactUsCity elements.
     */
    @GET("api/contactus.json?device_id=")
    fun contactUs(): Call<List<ContactUs>>

    @GET("api/contactus.json?device_id=&sortwithcity=true")
    fun contactUsSortWithCity(): Call<List<ContactUsCity>>

    /**
     * The FeedbackRequest is serialized as the JSON body, and no token or device id is sent.
     */
    @POST("api/feedback_message_from_app.json")
    @Headers("Content-Type: application/json")
    fun writeFeedback(@Body params: FeedbackRequest): Call<FeedbackModel>

    /**
     * This GET passes the amount as a string and the payment type under pay_gay_type. The reply is
     * an untyped JsonObject.
     */
    @GET("api2/add_money_to_wallet.json")
    @Headers("Content-Type: application/json")
    fun addMoney(
        @Query("auth_token") authenticationToken: String,
        @Query(value = "amount") amount: String,
        @Query(value = "pay_gay_type") paymentType: String
    ): Call<JsonObject>

    /**
     * The argument named fromGST is sent under gst_number.
     */
    @GET("api/get_pincodes_state_info.json")
    @Headers("Content-Type: application/json")
    fun getPinCodeDetails(@Query(value = "pincode") pincode: String,
                          @Query(value = "gst_number") fromGST:String): Call<PinCodeResponse>

    /**
     * The UpdatePersonalInfoRequest becomes the JSON body, and the token stays in the query
     * string.
     */
    @POST("api/update_personal_info.json")
    @Headers("Content-Type: application/json")
    fun updatePersonalInfoApi(
        @Query(value = "auth_token") authToken: String,
        @Body updatePersonalInfoRequest: UpdatePersonalInfoRequest
    ): Call<UpdatePersonalInfoResponse>


    /**
     * An absolute URL makes Retrofit ignore the base URL for this call, so the request goes
     * directly to the Google Maps Directions service. The API key is supplied on every call.
     */
    @GET("https://maps.googleapis.com/maps/api/directions/json")
    @Headers("Content-Type: application/json")
    fun getDirection(@Query("origin") origin: String, @Query("destination") destination: String,@Query("key") key: String): Call<JsonObject>

    /**
     * This POST carries only query parameters: the search text, device_id and auth_token.
     */
    @POST("api/travellers_list.json")
    @Headers("Content-Type: application/json")
    fun getTravellers(
        @Query("query")
        query: String,
        @Query("device_id")
        deviceId: String,
        @Query("auth_token")
        authToken: String
    ): Call<GetTravellers>

    @GET("api2/get_quick_search_list.json?auth_token")
    @Headers("Content-Type: application/json")
    fun getRecentSearch(
        @Query(value = "auth_token")
        authToken: String,
    ): Call<RecentSearchModel>

    /**
     * The new number travels in the JSON body built from UpdatePhoneNoRequest, with the token in
     * the query string.
     */
    @POST("api/update_phone_no.json")
    @Headers("Content-Type: application/json")
    fun updatePhoneNoApi(
        @Query(value = "auth_token") authToken: String,
        @Body updatePhoneNoRequest: UpdatePhoneNoRequest
    ): Call<UpdatePhoneNoResponse>

    /**
     * This call and verifyOTPAndTransferPointsApi both use api2 paths and send the token as
     * auth_token, one with SendOTPToTransferSmartMileRequest and the other with
     * VerifyOtpAndTransferPointsRequest.
     */
    @POST("api2/send_otp_to_transfer_smart_mile.json")
    @Headers("Content-Type: application/json")
    fun sendOTPToTransferSmartMileApi(
        @Query(value = "auth_token") token: String,
        @Body sendOTPToTransferSmartMileRequest: SendOTPToTransferSmartMileRequest
    ): Call<SendOTPToTransferSmartMileResponse>

    /**
     * Unlike the transfer verification, this OTP check uses the api prefix and returns
     * VerifyOTPResponse.
     */
    @POST("api/verify_otp.json")
    @Headers("Content-Type: application/json")
    fun verifyOTPApi(
        @Query(value = "auth_token") authToken: String,
        @Body verifyOTPRequest: VerifyOTPRequest
    ): Call<VerifyOTPResponse>

    @POST("api2/verify_otp_and_transfer_points.json")
    @Headers("Content-Type: application/json")
    fun verifyOTPAndTransferPointsApi(
        @Query(value = "auth_token") token: String,
        @Body verifyOtpAndTransferPointsRequest: VerifyOtpAndTransferPointsRequest
    ): Call<VerifyOTPAndTransferPointsResponse>

    /**
     * The Int page is written with toString, so page 2 is sent as page=2.
     */
    @GET("api2/smart_transactions.json?")
    @Headers("Content-Type: application/json")
    fun getSmartMilesPointApi(
        @Query( "auth_token") token: String,
        @Query("page") pageNumber: Int
    ): Call<SmartMilesPointResponse>

    /**
     * The success and failure web-wallet calls share one path. Success adds payment_id and failure
     * adds order_id. Call<Any> leaves the body untyped, so its structure is whatever the converter
     * produces.
     */
    @GET("customers/web_wallet_payment/{customer_transaction_id}?")
    @Headers("Content-Type: application/json")
    fun razorPayWebWalletSuccess(
        @Path("customer_transaction_id") customerTransactionId: String,
        @Query("amount") amount: String,
        @Query("payment_id") paymentId: String,
    ): Call<Any>

    @GET("customers/web_wallet_payment/{customer_transaction_id}?")
    @Headers("Content-Type: application/json")
    fun razorPayWebWalletFailure(
        @Path("customer_transaction_id") customerTransactionId: String,
        @Query("amount") amount: String,
        @Query("order_id") orderId: String,
    ): Call<Any>

    /**
     * The body is a prebuilt RequestBody sent as-is, with its media type replaced by the declared
     * Content-Type.
     */
    @POST("api2/package_booking.json")
    @Headers("Content-Type: application/json")
    fun package_booking(
        @Query("auth_token") token: String ,@Body data: RequestBody
    ): Call<PackageBookingSuccess>

    /**
     * This is one of the few GETs here without a Content-Type header. Only the token is sent.
     */
    @GET("api2/bus_car_tour_packages.json?")
    fun getpackageFormVerification(
        @Query( "auth_token") token: String,
    ): Call<BuscartourpackagesModel>

    /**
     * The ticket is identified by the same keys as ticketDetails, plus the auth token.
     */
    @GET("api/get_tax_invoice_pdf_url.json")
    @Headers("Content-Type: application/json")
    fun taxInvoiceApi(
        @Query( "auth_token") authToken: String,
        @Query( "ticket_number") ticketNumber: String,
        @Query( "journey_date") journeyDate: String,
        @Query( "email_or_phone_number") emailPhoneNumber: String,
    ): Call<TaxInvoiceResponse>

    /**
     * The reply is a raw JsonArray, so callers access its elements by index and must check each
     * element's type before reading it.
     */
    @GET("api/journey_based_feedback_queries.json")
    @Headers("Content-Type: application/json")
    fun feedbackQueries(): Call<JsonArray>

}
