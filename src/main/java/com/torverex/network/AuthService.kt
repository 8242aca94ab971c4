package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Where the logged-in account reads its content, and the token it reads it with.
 */
data class AuthService(
    val token: String? = null,
    @SerializedName("vod_url") val vodUrl: String? = null,
    @SerializedName("vod_db_url") val vodDbUrl: String? = null,
    @SerializedName("ch_url") val chUrl: String? = null,
    @SerializedName("epg_url") val epgUrl: String? = null
)
