/*
 * Text helpers: Base64 of UTF-8 text, input checks (e-mail, mobile number), HTML colour spans, random strings,
 * money amounts with two decimals and the dial codes offered for a passenger's phone number.
 */
package com.pelvemex.mba.tsoperator.util.common

import android.content.Context
import android.util.Base64
import android.util.Patterns
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.util.extentions.toast
import java.math.BigDecimal
import java.math.RoundingMode

fun encryptToBase64(value: String): String =
    String(Base64.encode(value.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)

@JvmName("encryptToBase64Of")
fun String.encryptToBase64(): String = encryptToBase64(this)

fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

@JvmName("isEmailValidOf")
fun String.isEmailValid(): Boolean = isEmailValid(this)

/** Checks a mobile number against the operator's digit count; an invalid one is told to the user. */
fun String.isValidPhoneNumber(context: Context): Boolean {
    val count = AppData.phoneNumCount
    val message = when {
        isBlank() -> "Please enter mobile number"
        length != count || !all { it.isDigit() } -> "Please enter $count digit mobile number"
        else -> return true
    }
    toast(context, message)
    return false
}

/** Whether a saved title or gender ("Mr", "Mr.", "Mrs", "Ms", …) is the male one; "Mrs" only contains it. */
fun isMaleTitle(title: String?): Boolean = title?.trim()?.removeSuffix(".").equals("Mr", true)

fun getColoredSpanned(text: String, color: String): String = "<font color=$color>$text</font>"

fun getRandomString(length: Int): String {
    val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    return (1..length).map { chars.random() }.joinToString("")
}

fun roundOff2DecimalPlaces(value: Double): String =
    BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

/** Dial codes for the country-code spinners: India, then Indonesia (preselected for the Indonesian operator). */
fun getCountryCodes(): List<String> = listOf("+91", "+62")
