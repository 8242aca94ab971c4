// Drawable ids the settings screen reads by name, taken from R: toggle backgrounds for on and off.
package res;

public abstract class DrawableIds {
    public static int on = com.torverex.R.drawable.toggle_on;
    public static int off = com.torverex.R.drawable.toggle_off;
}
