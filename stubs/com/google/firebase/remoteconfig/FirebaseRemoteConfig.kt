// Working replacement for Firebase Remote Config. There is no Remote Config server here, so the
// defaults are the whole config: setDefaultsAsync reads them from the given res/xml resource
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>), fetchAndActivate activates them and
// getString answers from the active values. Returned Tasks are play-services-tasks' own.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {

    private val defaults = HashMap<String, String>()
    private var active: Map<String, String> = emptyMap()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(this) { this.settings = settings }
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        return try {
            val parsed = readDefaults(app.applicationContext, resourceId)
            synchronized(this) {
                defaults.clear()
                defaults.putAll(parsed)
            }
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** Activates the defaults (the only config there is); true when that changed the active values. */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = synchronized(this) {
            val fetched = HashMap(defaults)
            (fetched != active).also { active = fetched }
        }
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = synchronized(this) { active[key] ?: defaults[key] ?: "" }

    private fun readDefaults(context: Context, resourceId: Int): Map<String, String> {
        val values = HashMap<String, String>()
        context.resources.getXml(resourceId).use { parser ->
            var key: String? = null
            var value: String? = null
            var tag: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "entry") { key = null; value = null }
                    }
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text.trim()
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) values[key!!] = value ?: ""
                        tag = null
                    }
                }
                event = parser.next()
            }
        }
        return values
    }

    companion object {
        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        /** The Remote Config of the default FirebaseApp (a new one when the app was initialised anew). */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            return instance?.takeIf { it.app === app } ?: FirebaseRemoteConfig(app).also { instance = it }
        }
    }
}
