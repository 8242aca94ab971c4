/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive;

/** A failure reported by the SDK: its kind, an optional numeric code and a message. */
public final class GwError {
    private final GwErrorKind kind;
    private final Integer code;
    private final String message;

    public GwError(GwErrorKind kind, Integer code, String message) {
        this.kind = kind;
        this.code = code;
        this.message = message;
    }

    public GwErrorKind getKind() {
        return kind;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
