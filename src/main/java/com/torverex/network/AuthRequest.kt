package com.torverex.network

/**
 * Login request body, posted to the auth URL of the gateway config.
 */
data class AuthRequest(
    val username: String,
    val password: String
)
