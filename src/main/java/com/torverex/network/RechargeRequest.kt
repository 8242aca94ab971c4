package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Redeems a recharge code, for the saved account when there is one.
 */
data class RechargeRequest(
    val code: String,
    @SerializedName("device_id") val deviceId: String,
    val username: String? = null
)
