package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Opens a pairing ticket that shares this account with another device.
 */
data class PairStartRequest(
    val username: String,
    val password: String,
    @SerializedName("device_id") val deviceId: String
)
