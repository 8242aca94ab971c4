package com.torverex.network

/**
 * Device unbind request body.
 */
data class DeviceUnbindRequest(
    val username: String,
    val did: String,
    val sig: String
)
