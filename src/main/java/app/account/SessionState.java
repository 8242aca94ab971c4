package app.account;

import com.torverex.network.AuthResponse;
import com.torverex.network.GatewayConfig;

public final class SessionState {
    public static AuthResponse authResponse = null;
    public static GatewayConfig gatewayConfig = null;
    public static final SessionState INSTANCE = new SessionState();

    public static String serverToken = null;

    public static String username = null;

    private SessionState() {
    }

    public final GatewayConfig getGatewayConfig() {
        return gatewayConfig;
    }

    public final void setGatewayConfig(GatewayConfig gatewayConfig2) {
        gatewayConfig = gatewayConfig2;
    }

    public final void setServerToken(String str) {
        serverToken = str;
    }

    public static String getUsername() {
        return username;
    }

    public final void setUsername(String str) {
        username = str;
    }

    public final AuthResponse getAuthResponse() {
        return authResponse;
    }

    public final void setAuthResponse(AuthResponse authResponse2) {
        authResponse = authResponse2;
    }

    public final void clear() {
        gatewayConfig = null;
        serverToken = null;
        username = null;
        authResponse = null;
    }
}
