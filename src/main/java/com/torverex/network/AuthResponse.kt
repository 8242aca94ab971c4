package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Login response. A refused login has success false and a negative code
 * (-10 access invalid, -11 account missing, -12 expired or suspended).
 */
data class AuthResponse(
    @SerializedName("success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val user: AuthUser? = null,
    val service: AuthService? = null
)
