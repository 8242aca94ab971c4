package com.torverex.network

/**
 * Presence heartbeat answer.
 */
data class PresenceResponse(
    val ok: Boolean = false,
    val error: String? = null
)
