// Colour ids the pairing screen reads by name, taken from R.
package app.res;

public abstract class ResourceColors {
    public static int colorHint = R.color.hint;
    public static int colorError = R.color.error;
}
