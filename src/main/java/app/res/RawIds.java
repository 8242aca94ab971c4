// Raw resource ids read by name, taken from R.
package app.res;

public abstract class RawIds {
    public static int splashVideo = R.raw.splash_video;
}
