/*
 * Persists the logged-in flag, user name and password in private shared preferences, and keeps
 * SupportInfo's records in step when a login is saved. saveLogin reads the in-memory SessionState,
 * so when an auth response for the same user is already cached there, its end time is forwarded
 * too. clear wipes these preferences and SessionState, but leaves whatever SupportInfo and
 * AccountKindStore hold.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import com.torverex.network.AuthResponse;
import com.torverex.network.AuthUser;

public final class SessionPrefs {
    public static final SessionPrefs INSTANCE = new SessionPrefs();
    private static final String PREFS = "session_prefs";

    private SessionPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("logged_in", false);
    }

    public static String getUsername(Context context) {
        return prefs(context).getString("username", null);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", null);
    }

    /**
     * Bit 8 of mask marks origin as omitted, which turns it into null; marker is not checked here.
     */
    public static void saveLogin$default(SessionPrefs sessionPrefs, Context context, String serverUsername, String password, SupportInfo.Origin origin, int mask, Object marker) {
        if ((mask & 8) != 0) {
            origin = null;
        }
        sessionPrefs.saveLogin(context, serverUsername, password, origin);
    }

    // Login with no origin to record.
    public static void saveLogin(Context context, String serverUsername, String password) {
        saveLogin(context, serverUsername, password, null);
    }

    public static void saveLogin(Context context, String serverUsername, String password, SupportInfo.Origin origin) {
        // apply() writes asynchronously, yet isLoggedIn and the getters in this process see the
        // new values at once.
        prefs(context).edit().putBoolean("logged_in", true).putString("username", serverUsername).putString("password", password).apply();
        SupportInfo supportInfo = SupportInfo.instance;
        supportInfo.saveAccount(context, serverUsername, origin);
        SessionState sessionState = SessionState.INSTANCE;
        String username = sessionState.getUsername();
        if (username != null) {
            EmailNormalizer emailNormalizer = EmailNormalizer.INSTANCE;
            // Names are compared after removing the default domain and ignoring case, so a cached
            // "User@d" matches a server name "user". With no cached user name, nothing about the
            // expiry is saved.
            String strippedUsername = emailNormalizer.stripDefaultDomain(username);
            // Only take the expiry from the cached auth response if it belongs to this user.
            if (kotlin.text.StringsKt.equals(strippedUsername, emailNormalizer.stripDefaultDomain(serverUsername), true)) {
                AuthResponse authResponse = sessionState.getAuthResponse();
                AuthUser user;
                String endTime;
                if (authResponse != null && (user = authResponse.getUser()) != null) {
                    endTime = user.getEndTime();
                } else {
                    endTime = null;
                }
                // A matching user with no cached response, or a response without a user, still
                // passes a null end time.
                SupportInfo.saveEndTime$default(supportInfo, context, endTime, null, 4, null);
            }
        }
    }

    /**
     * Only the session_prefs file is cleared; the kind stored by AccountKindStore stays.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
        SessionState.INSTANCE.clear();
    }
}
