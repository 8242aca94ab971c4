package com.torverex.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * App configuration served by the gateway. The auth and API domains have a main slot and an
 * optional reserve slot; [swapped] makes the reserve the active one.
 */
data class GatewayConfig(
    @SerializedName("auth_domain") val authDomain: String = "",
    @SerializedName("api_domain") val apiDomain: String = "",
    @SerializedName("product_domain") val productDomain: String = "",
    @SerializedName("reserve_auth_domain") val reserveAuthDomain: String? = null,
    @SerializedName("reserve_api_domain") val reserveApiDomain: String? = null,
    @SerializedName("gw_hosts") val gwHosts: JsonElement? = null,
    @SerializedName("epg_url") val epgUrl: String? = null,
    @SerializedName("tmdb_api_key") val tmdbApiKey: String? = null,
    @SerializedName("vod_db_url") val vodDbUrl: String? = null,
    @SerializedName("vod_cache_version") val vodCacheVersion: String? = null,
    @SerializedName("home_vitrines_url") val homeVitrinesUrl: String? = null,
    @SerializedName("latest_version_code") val latestVersionCode: String? = null,
    @SerializedName("apk_url") val apkUrl: String? = null,
    @SerializedName("apk_sha256") val apkSha256: String? = null,
    @SerializedName("block_virtualized") val blockVirtualized: String? = null,
    @SerializedName("p2p_keys") val p2pKeys: JsonElement? = null
) {
    /** Login endpoint on the active auth domain. */
    fun authUrl(): String = "https://$authDomain/auth.php"

    /** The same config with the reserve slot active, or null when there is no reserve. */
    fun swapped(): GatewayConfig? {
        val reserveApi = reserveApiDomain?.takeIf { it.isNotBlank() } ?: return null
        return copy(
            authDomain = reserveAuthDomain?.takeIf { it.isNotBlank() } ?: authDomain,
            apiDomain = reserveApi,
            reserveAuthDomain = authDomain,
            reserveApiDomain = apiDomain
        )
    }
}
