package com.torverex.network

/**
 * Claims a pairing ticket by its code (from a QR code or typed).
 */
data class PairClaimRequest(
    val code: String? = null,
    val pin: String? = null
)
