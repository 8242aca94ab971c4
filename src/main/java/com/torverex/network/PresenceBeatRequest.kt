package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Presence heartbeat: this device of this account is online now.
 */
data class PresenceBeatRequest(
    val username: String,
    @SerializedName("device_id") val deviceId: String
)
