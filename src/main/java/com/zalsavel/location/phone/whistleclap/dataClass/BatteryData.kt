/*
 * Groups battery readings as nullable strings that all default to null, so an instance can be
 * built with only the known fields.
 */
package com.zalsavel.location.phone.whistleclap.dataClass

data class BatteryData(
    val batteryLevel: String? = null,
    val batteryType: String? = null,
    val powerSource: String? = null,
    val batteryVoltage: String? = null,
    val batteryStatus: String? = null,
    val batteryHealth: String? = null,
    val fastCharging: String? = null,
    val batteryTemp: String? = null,
)
