/*
 * Date helpers: the app shows dates as dd-MM-yyyy, searches with yyyy-MM-dd, and reads server dates in whatever
 * pattern getServerDateFormat detects. All use English names so a formatted date parses back in any locale.
 */
package com.pelvemex.mba.tsoperator.util.common

import com.pelvemex.mba.tsoperator.app_data.AppData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val DMY = "dd-MM-yyyy"
private const val YMD = "yyyy-MM-dd"
private const val EDMY = "EEE, dd-MM-yyyy"
private val weekdayPrefix = Regex("""^\p{L}+\.?,\s*""")
private val yearFirst = Regex("""^\d{4}([-/. ])\d{1,2}\1\d{1,2}""")
private val dayFirst = Regex("""^\d{1,2}([-/. ])(\d{1,2}|\p{L}{3,})\1(\d{2,4})""")

private fun fmt(pattern: String) = SimpleDateFormat(pattern, Locale.ENGLISH)
private fun parse(date: String): Date = fmt(getServerDateFormat(date)).parse(date.trim())!!
private fun convert(date: String, to: String): String = fmt(to).format(parse(date))
private fun fromToday(days: Int, to: String): String =
    fmt(to).format(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)
private fun shift(date: String, days: Int, to: String): String =
    fmt(to).format(Calendar.getInstance().apply { time = parse(date); add(Calendar.DATE, days) }.time)

/** SimpleDateFormat pattern of a date string ("2021-03-15" -> yyyy-MM-dd); a pattern passed in is returned as is. */
fun getServerDateFormat(date: String): String {
    val s = date.trim()
    if (s.contains("yy", ignoreCase = true)) return s
    val weekday = weekdayPrefix.find(s)?.value ?: ""
    val rest = s.substring(weekday.length)
    val e = if (weekday.isEmpty()) "" else "EEE, "
    yearFirst.find(rest)?.let { val p = it.groupValues[1]; return "${e}yyyy${p}MM${p}dd" }
    dayFirst.find(rest)?.let {
        val p = it.groupValues[1]
        val m = if (it.groupValues[2][0].isDigit()) "MM" else "MMM"
        val y = if (it.groupValues[3].length == 2) "yy" else "yyyy"
        return "${e}dd$p$m$p$y"
    }
    return YMD
}

@JvmName("serverDateFormatOf")
fun String.getServerDateFormat(): String = getServerDateFormat(this)

fun inputFormatToEDMY(date: String, inputFormat: String): String = fmt(EDMY).format(fmt(inputFormat).parse(date.trim())!!)

@JvmName("inputFormatToEDMYOf")
fun String.inputFormatToEDMY(inputFormat: String): String = inputFormatToEDMY(this, inputFormat)

fun inputFormatToEDMMMY(date: String, inputFormat: String): String =
    fmt("EEE, dd MMM yyyy").format(fmt(inputFormat).parse(date.trim())!!)

@JvmName("inputFormatToEDMMMYOf")
fun String.inputFormatToEDMMMY(inputFormat: String): String = inputFormatToEDMMMY(this, inputFormat)

/** "Mon, 15-03-2021", or null when the date can't be read. */
fun getDateEDMY(date: String): String? = runCatching { convert(date, EDMY) }.getOrNull()

@JvmName("dateEDMYOf")
fun String.getDateEDMY(): String? = getDateEDMY(this)

fun String.getDateEDMYY(): String? = runCatching { convert(this, "EEE, dd-MM-yy") }.getOrNull()

fun getDateDMYY(date: String): String = convert(date, "dd-MM-yy")

fun getDateDMY2(date: String): String = convert(date, DMY)

/** Short label of the search date, e.g. "15 Mar". */
fun getDateMD(date: String): String = convert(date, "dd MMM")

/** Any readable date (dd-MM-yyyy from the screens) as the yyyy-MM-dd the server expects. */
fun getDateYMD(date: String): String = convert(date, YMD)

fun getDateFormatFromCalendar(c: Calendar): String = fmt(DMY).format(c.time)

fun getNextDate(date: String): String = shift(date, 1, YMD)

/** The day after date in the display form, shown next to stops reached on the next day. */
fun getNextDate2(date: String): String = shift(date, 1, DMY)

fun getPreviousDate(date: String): String = shift(date, -1, YMD)

/** True when date is today or earlier, so there is no earlier day to search. */
fun isPreviousDate(date: String): Boolean = convert(date, "yyyyMMdd") <= fromToday(0, "yyyyMMdd")

/** True when date is the last bookable day (today + advanceBookingDays, as in CalendarActivity) or later. */
fun isNextDate(date: String): Boolean = convert(date, "yyyyMMdd") >= fromToday(AppData.advanceBookingDays, "yyyyMMdd")

fun getTodayDate(): String = fromToday(0, DMY)

fun getTomorrowDate(): String = fromToday(1, DMY)

fun getYesterdayDate(): String = fromToday(-1, DMY)

/** Time stamp of a recent search; the date part before the space is what RecentSearchAdapter shows. */
fun getTodayDateDMMMYHm12(): String = fromToday(0, "dd-MMM-yyyy hh:mm a")

/** "09:15 PM" -> "21:15"; a time without AM/PM (or "N/A") is returned unchanged. */
fun amPmToTwentyFour(time: String): String =
    runCatching { fmt("HH:mm").format(fmt("hh:mm a").parse(time.trim())!!) }.getOrDefault(time)

@JvmName("amPmToTwentyFourOf")
fun String.amPmToTwentyFour(): String = amPmToTwentyFour(this)
