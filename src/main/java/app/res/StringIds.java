// String ids the opening screen reads by name, taken from R.
package app.res;

public abstract class StringIds {
    public static int deviceBlocked = R.string.error_device_blocked;
    public static int slowLoginHint = R.string.splash_slow_login;
    public static int loadingHint = R.string.splash_loading;
}
