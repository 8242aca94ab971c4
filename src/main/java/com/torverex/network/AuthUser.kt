package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * The logged-in account; endTime is an ISO UTC instant such as 2026-12-31T23:59:59.000Z.
 */
data class AuthUser(
    val username: String? = null,
    @SerializedName("end_time") val endTime: String? = null
)
