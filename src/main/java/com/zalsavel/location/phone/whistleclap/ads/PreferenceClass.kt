/*
 * Wraps the private preference file "MyPref" holding three booleans: the subscription flag that
 * the ad code checks before loading or showing, a first-time flag and a from-recent flag.
 * getPreferenceObject builds a new wrapper on every call, and each getter reads the file anew, so
 * a value saved through one instance is seen by any other. Writes use commit, which stores the
 * change before returning.
 */
package com.zalsavel.location.phone.whistleclap.ads

import android.content.Context
import android.content.SharedPreferences

class PreferenceClass(private val context: Context) {

    private val PREF_FILE = "MyPref"
    private val SUBSCRIBE_KEY = "subscribe"
    private val FIRST_TIME = "FIRST_TIME"
    private val IsFromRecent = "IsFromRecent"

    lateinit var preferenceObject: PreferenceClass

    companion object {
        @JvmStatic
        fun getPreferenceObject(context: Context): PreferenceClass {
            return PreferenceClass(context)
        }
    }


    private fun getPreferenceObject_2(): SharedPreferences {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
    }

    private fun getPreferenceEditObject(): SharedPreferences.Editor {
        val pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        return pref.edit()
    }

    /**
     * Defaults to false, so a fresh install counts as not subscribed.
     */
    val subscribeValueFromPref: Boolean
        get(){

            return getPreferenceObject_2().getBoolean(SUBSCRIBE_KEY, false)
        }

    fun saveSubscribeValueToPref(value: Boolean) {
        getPreferenceEditObject().putBoolean(SUBSCRIBE_KEY, value).commit()
    }

    /**
     * Defaults to true until saveFirstValueToPref stores another value.
     */
    val firstValueFromPref: Boolean get() = getPreferenceObject_2().getBoolean(FIRST_TIME, true)
    fun saveFirstValueToPref(value: Boolean) {
        getPreferenceEditObject().putBoolean(FIRST_TIME, value).commit()
    }

    /**
     * JvmName keeps the Java getter named getIsFromRecent instead of the Kotlin default
     * isFromRecent; the value also defaults to true.
     */
    @get:JvmName("getIsFromRecent")
    val isFromRecent: Boolean get() = getPreferenceObject_2().getBoolean(IsFromRecent, true)
    fun saveIsFromRecent(value: Boolean) {
        getPreferenceEditObject().putBoolean(IsFromRecent, value).commit()
    }

}
