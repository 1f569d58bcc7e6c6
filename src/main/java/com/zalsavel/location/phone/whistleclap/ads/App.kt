package com.zalsavel.location.phone.whistleclap.ads

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * The application: sets up Firebase (remote config reads its defaults through it) and the Facebook
 * Audience Network once per process.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        FacebookAudienceNetwork.initialize(this)
    }
}
