/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive;

import kotlin.jvm.functions.Function0;

/**
 * SDK setup: the API base, the P2P keys and the app's certificate check; the other values tune
 * P2P transport, which the stand-in doesn't have. The last two arguments are the defaults mask and
 * marker of the SDK's Kotlin constructor.
 */
public final class GwLiveConfig {
    private final String apiBase;
    private final String p2pKeys;
    private final Function0<Boolean> certificateCheck;

    public GwLiveConfig(String apiBase, String p2pKeys, boolean p2pEnabled, int timeoutMs, boolean adaptive, int maxPeers,
            int maxUploads, int bufferMs, boolean keysPresent, Object logger, Function0<Boolean> certificateCheck, Object stats,
            int defaults, Object marker) {
        this.apiBase = apiBase;
        this.p2pKeys = p2pKeys;
        this.certificateCheck = certificateCheck;
    }

    public String getApiBase() {
        return apiBase;
    }

    public String getP2pKeys() {
        return p2pKeys;
    }

    public Function0<Boolean> getCertificateCheck() {
        return certificateCheck;
    }
}
