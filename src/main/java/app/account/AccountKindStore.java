/*
 * Persists whether the account is a demo or a paid one as the string "demo" or "paid" under one
 * key in private shared preferences. Writes use apply(), so they reach disk asynchronously, while
 * reads in the same process already see them.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountKindStore {
    public static final AccountKindStore INSTANCE = new AccountKindStore();

    private AccountKindStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("account_kind_prefs", Context.MODE_PRIVATE);
    }

    private static void set(Context context, String kind) {
        prefs(context).edit().putString("kind", kind).apply();
    }

    /**
     * A null flag leaves the stored kind untouched.
     */
    public static void setKind(Context context, Boolean isDemo) {
        if (Boolean.TRUE.equals(isDemo)) {
            setDemo(context);
        } else if (Boolean.FALSE.equals(isDemo)) {
            setPaid(context);
        }
    }

    // An unset kind counts as demo.
    public static boolean isDemo(Context context) {
        // Any stored value other than "demo", such as "paid", yields false.
        return "demo".equals(prefs(context).getString("kind", "demo"));
    }

    public static void setDemo(Context context) {
        set(context, "demo");
    }

    /**
     * Reads the raw key with a null default because isDemo cannot tell an unset key from a stored
     * demo. A stored "paid" is kept.
     */
    public static void setDemoIfUnset(Context context) {
        if (prefs(context).getString("kind", null) == null) {
            set(context, "demo");
        }
    }

    public static void setPaid(Context context) {
        set(context, "paid");
    }
}
