package com.torverex.network

/**
 * Gateway answer: the plain config, or the encrypted one (Base64 of IV + AES-CBC) with its
 * Base64 RSA signature.
 */
data class GatewayResponse(
    val config: GatewayConfig? = null,
    val enc: String? = null,
    val sig: String? = null
)
