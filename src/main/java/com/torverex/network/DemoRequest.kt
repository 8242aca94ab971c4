package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Asks for this device's demo (trial) account; the server grants one per device.
 */
data class DemoRequest(
    @SerializedName("device_id") val deviceId: String,
    val model: String? = null
)
