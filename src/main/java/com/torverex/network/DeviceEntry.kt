package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * One bound device.
 */
data class DeviceEntry(
    val did: String? = null,
    val name: String? = null,
    val ip: String? = null,
    @SerializedName("bound_at") val boundAt: String? = null,
    @SerializedName("last_seen") val lastSeen: String? = null
)
