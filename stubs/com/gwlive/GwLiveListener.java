/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive;

/** Events of an open channel, delivered on the player's thread. */
public interface GwLiveListener {
    void onReady();

    void onError(GwError error);
}
