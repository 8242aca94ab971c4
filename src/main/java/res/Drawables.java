// Drawable ids the player reads by name, taken from R.
package res;

public abstract class Drawables {
    public static int playingIcon = com.torverex.R.drawable.ic_playing;
    public static int pausedIcon = com.torverex.R.drawable.ic_paused;
}
