/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive;

/**
 * Options of one open channel; the stand-in plays every channel the same way. The last two
 * arguments are the defaults mask and marker of the SDK's Kotlin constructor.
 */
public final class GwLiveOptions {
    private final boolean lowLatency;
    private final boolean p2p;

    public GwLiveOptions(Object quality, boolean lowLatency, boolean p2p, int defaults, Object marker) {
        this.lowLatency = lowLatency;
        this.p2p = p2p;
    }

    public boolean getLowLatency() {
        return lowLatency;
    }

    public boolean getP2p() {
        return p2p;
    }
}
