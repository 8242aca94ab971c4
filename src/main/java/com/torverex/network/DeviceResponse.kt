package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Device endpoint response.
 *
 * Every field has a default, so fields missing from a response fall back
 * to these values (limit defaults to 2).
 */
data class DeviceResponse(
    val ok: Boolean = false,
    val bound: Boolean = false,
    @SerializedName("limit_reached") val limitReached: Boolean = false,
    val blocked: Boolean = false,
    @SerializedName("blocked_by") val blockedBy: String? = null,
    val limit: Int = 2,
    val removed: Int = 0,
    val devices: List<DeviceEntry> = emptyList(),
    val error: String? = null
)
