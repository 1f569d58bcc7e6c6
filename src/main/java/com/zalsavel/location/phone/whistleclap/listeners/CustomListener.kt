package com.zalsavel.location.phone.whistleclap.listeners

// Told by the detectors when they hear a clap or a whistle; MyService raises the alerts.
interface CustomListener {
    fun onClapDetected()
    fun onWhistleDetected()
}
