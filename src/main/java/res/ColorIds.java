// Colour ids the settings screen reads by name, taken from R.
package res;

public abstract class ColorIds {
    public static int accent = com.torverex.R.color.accent;
}
