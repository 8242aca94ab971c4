// Drawable ids the home cards read by name, taken from R.
package app.res;

public abstract class Drawables {
    public static int logo_channel = com.torverex.R.drawable.logo_channel;
    public static int poster_placeholder = com.torverex.R.drawable.poster_placeholder;
}
