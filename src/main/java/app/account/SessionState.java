/*
 * Holds the current session in memory: the auth response, gateway config, server token and user
 * name, kept in public static fields that every caller shares. Nothing here is persisted, so the
 * values are lost when the process ends, and clear() resets all four to null.
 */
package app.account;

import com.torverex.network.AuthResponse;
import com.torverex.network.GatewayConfig;

public final class SessionState {
    public static AuthResponse authResponse = null;
    public static GatewayConfig gatewayConfig = null;
    public static final SessionState INSTANCE = new SessionState();

    /**
     * This class has no getter for serverToken; it can be read only through this public field.
     */
    public static String serverToken = null;

    public static String username = null;

    private SessionState() {
    }

    public final GatewayConfig getGatewayConfig() {
        return gatewayConfig;
    }

    public final void setGatewayConfig(GatewayConfig config) {
        gatewayConfig = config;
    }

    public final void setServerToken(String token) {
        serverToken = token;
    }

    public static String getUsername() {
        return username;
    }

    public final void setUsername(String name) {
        username = name;
    }

    public final AuthResponse getAuthResponse() {
        return authResponse;
    }

    public final void setAuthResponse(AuthResponse response) {
        authResponse = response;
    }

    public final void clear() {
        gatewayConfig = null;
        serverToken = null;
        username = null;
        authResponse = null;
    }
}
