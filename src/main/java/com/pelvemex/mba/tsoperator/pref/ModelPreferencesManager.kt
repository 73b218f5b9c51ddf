/*
 * Stores app data in one private SharedPreferences file, turning models and lists into JSON
 * strings with Gson on write and back into objects on read. with() must run first, because every
 * other method uses the lateinit preferences and throws if it is unset. Each model has its own
 * fixed key, so a put replaces what was stored there, and a get returns null when nothing was
 * saved. Most writes use apply, which returns before the disk write finishes; putString and
 * putPromotionBoolean use commit instead. clearAll wipes everything except the chat configuration,
 * which it reads before clearing and writes back afterwards.
 */
package com.pelvemex.mba.tsoperator.pref

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.pelvemex.mba.tsoperator.pojo.FirebaseCloudMessage
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.GSTValidation
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Destination
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Origin
import com.pelvemex.mba.tsoperator.pojo.destination_pair_single.SingleDestinationPair
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object ModelPreferencesManager {

    /**
     * Set only by with(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var preferences: SharedPreferences
    private const val PREFERENCES_FILE_NAME = "CUSTOMER_PREFERENCES"

    fun with(application: Application) {
        preferences = application.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Put Any Model to SharedPreferences
     */
    fun <T> put(`object`: T, key: String) {
        // Serializes by the runtime class of the value, so a null object is stored as the text
        // "null".
        val jsonString = GsonBuilder().create().toJson(`object`)
        preferences.edit().putString(key, jsonString).apply()
    }

    /**
     * GET Any Model from SharedPreferences
     */
    inline operator fun <reified T> get(key: String): T {
        // When the key is absent, value is null and fromJson returns null instead of throwing.
        // Only T::class.java reaches Gson, so for a generic T such as List<X> the elements come
        // back as Gson's default map types, not X.
        val value = preferences.getString(key, null)
        val gson = GsonBuilder().create()
        return gson.fromJson(value, T::class.java)
    }

    fun putOriginCity(originList: List<Origin>?) {
        val editor = preferences.edit()
        val gson = Gson()
        // A null list is written as the text "null", and Gson reads that back as null.
        val json = gson.toJson(originList)
        editor.putString("pref origin", json)
        editor.apply()
    }

    fun getOriginCity(): List<Origin>? {
        val gson = Gson()
        // The TypeToken keeps the element type, so Gson builds Origin objects instead of maps.
        val type = object : TypeToken<ArrayList<Origin?>?>() {}.type
        val origin: List<Origin>? =
            gson.fromJson(preferences.getString("pref origin", null), type)
        return origin
    }

    fun putSingleDestinationPairList(originList: List<SingleDestinationPair>?) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(originList)
        editor.putString("pref single destination pair list", json)
        editor.apply()
    }

    fun getSingleDestinationPairList(): List<SingleDestinationPair>? {
        val gson = Gson()
        // Same pattern as getOriginCity, under its own key; a missing key yields null.
        val type = object : TypeToken<ArrayList<SingleDestinationPair?>?>() {}.type
        val origin: List<SingleDestinationPair>? =
            gson.fromJson(preferences.getString("pref single destination pair list", null), type)
        return origin
    }

    fun putDestinationCity(originList: List<Destination>?) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(originList)
        editor.putString("pref destination", json)
        editor.apply()
    }

    /**
     * Read back by getGSTValidation under the same key.
     */
    fun putGSTValidations(gstValidation: GSTValidation?) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(gstValidation)
        editor.putString("GST VALIDATIONS", json)
        editor.apply()
    }

    fun getDestinationCity(): List<Destination>? {
        val gson = Gson()
        // The element type in the token is what makes Gson produce Destination instances.
        val type = object : TypeToken<ArrayList<Destination?>?>() {}.type
        val origin: List<Destination>? =
            gson.fromJson(preferences.getString("pref destination", null), type)
        return origin
    }

    fun putLoginResponse(loginModel: LoginModel) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(loginModel)
        editor.putString("pref login data", json)
        editor.apply()
    }

    fun getLoginResponse(): LoginModel? {
        val gson = Gson()
        // A TypeToken of a non-generic class acts the same as passing LoginModel::class.java, as
        // getGSTValidation does.
        val type = object : TypeToken<LoginModel?>() {}.type
        val model: LoginModel? =
            gson.fromJson(preferences.getString("pref login data", null), type)
        return model
    }

    fun putNotification(cloudMessage: FirebaseCloudMessage) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(cloudMessage)
        editor.putString("pref cloud message", json)
        editor.apply()
    }

    fun getNotification(): FirebaseCloudMessage? {
        val gson = Gson()
        val type = object : TypeToken<FirebaseCloudMessage?>() {}.type
        val model: FirebaseCloudMessage? =
            gson.fromJson(preferences.getString("pref cloud message", null), type)
        return model
    }


    fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        // commit writes to disk before returning, unlike the apply used by most setters here.
        // Passing a null value removes the key.
        editor.commit()
    }

    fun getString(key: String): String? {
        // A missing key gives the empty string instead of null, unlike getServerDateFormat.
        return preferences.getString(key, "")
    }

    fun removeString(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }

    fun clearAll() {
        // Read before clearing so the chat configuration can be written back; it is the only entry
        // that survives.
        val model = getChatConfig()
        val editor = preferences.edit()
        editor.clear()
        // The clear is queued here before putChatConfig queues its own edit, so the restore lands
        // after the wipe.
        editor.apply()
        model?.let {
            putChatConfig(it)
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolean(key: String): Boolean? {
        // A missing key reads as false; the nullable type is never null here, because getBoolean
        // returns a primitive.
        return preferences.getBoolean(key, false)
    }

    fun putAppColorCodes(colorCodes: AppColorCodes?) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(colorCodes)
        editor.putString("pref app color data", json)
        editor.apply()
    }

    fun getAppColorResponse(): AppColorCodes? {
        val gson = Gson()
        val type = object : TypeToken<AppColorCodes?>() {}.type
        val model: AppColorCodes? = gson.fromJson(
            preferences.getString("pref app color data", null),
            type
        )
        return model
    }

    fun putServerDateFormat(dateFormat: String?) {
        val editor = preferences.edit()
        editor.putString("pref app date format", dateFormat)
        editor.apply()
    }

    fun getServerDateFormat(): String? {
        // A missing format returns null, unlike getString.
        return preferences.getString("pref app date format", null)
    }

    fun putPromotionBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        // Same as putBoolean, except that the write is committed before returning.
        editor.commit()
    }

    fun getPromotionBoolean(key: String): Boolean? {
        return preferences.getBoolean(key, false)
    }

    fun putOfflineRecentSearch(recentSearch: List<RecentSearch>?) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(recentSearch)
        editor.putString("pref recent search data", json)
        editor.apply()
    }

    fun getOfflineRecentSearch(): List<RecentSearch>? {
        val gson = Gson()
        // The token keeps the RecentSearch element type; nothing stored gives null rather than an
        // empty list.
        val type = object : TypeToken<ArrayList<RecentSearch?>?>() {}.type
        val model: List<RecentSearch>? =
            gson.fromJson(preferences.getString("pref recent search data", null), type)
        return model
    }

    /**
     * The parameter is non-null, so clearAll restores only when a configuration was actually read.
     */
    fun putChatConfig(chatConfiguration: WhatsappConfiguration) {
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(chatConfiguration)
        editor.putString("pref whatsapp config data", json)
        editor.apply()
    }

    fun getChatConfig(): WhatsappConfiguration? {
        val gson = Gson()
        val type = object : TypeToken<WhatsappConfiguration?>() {}.type
        val model: WhatsappConfiguration? = gson.fromJson(
            preferences.getString("pref whatsapp config data", null),
            type
        )
        return model
    }

    fun putSelectedLanguage(language: String) {
        val editor = preferences.edit()
        editor.putString("LANGUAGE", language)
        editor.apply()
    }

    fun getSelectedLanguage(): String? {
        // Defaults to "en" when no language was saved.
        return preferences.getString("LANGUAGE", "en")
    }

    fun putVirtualPayment(virtualPayment: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("VIRTUAL PAYMENT", virtualPayment)
        editor.apply()
    }

    fun getVirtualPayment(): Boolean? {
        // Defaults to false when the flag was never written.
        return preferences.getBoolean("VIRTUAL PAYMENT", false)
    }

    fun setPhoneNumber(phoneNumber: String) {
        val editor = preferences.edit()
        editor.putString("PHONE NUMBER", phoneNumber)
        editor.apply()
    }

    fun getPhoneNumber(): String {
        // A missing number gives the empty string, so callers receive a non-null String.
        return preferences.getString("PHONE NUMBER", "").toString()
    }

    fun getGSTValidation(): GSTValidation? {
        val gson = Gson()
        // Uses the plain class instead of a TypeToken, which is equivalent for a non-generic type.
        val type = GSTValidation::class.java
        val model: GSTValidation? =
            gson.fromJson(preferences.getString("GST VALIDATIONS", null), type)
        return model
    }


}
