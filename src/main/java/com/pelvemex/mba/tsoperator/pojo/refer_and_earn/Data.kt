/*
 * Refer-and-earn payload with no SerializedName, so Gson binds each field by its own snake_case
 * name.
 */
package com.pelvemex.mba.tsoperator.pojo.refer_and_earn

data class Data(

    val how_it_works: String,

    val maximum_earn_money: String,

    val referral_amount: String,

    val referral_code: String,

    val referral_type: String,

    val social_networking_sites: String,

    val terms_and_conditions: String,

    val message:String

)
