/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive;

/** Thrown by calls that can't start, with the error that stopped them. */
public final class GwLiveException extends Exception {
    private final GwError error;

    public GwLiveException(GwError error) {
        super(error.getMessage());
        this.error = error;
    }

    public GwError getError() {
        return error;
    }
}
