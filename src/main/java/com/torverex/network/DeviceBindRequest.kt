package com.torverex.network

/**
 * Device bind or check request body.
 */
data class DeviceBindRequest(
    val username: String,
    val did: String,
    val name: String? = null
)
