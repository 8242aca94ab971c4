// Colour ids the pairing panel reads by name, taken from R.
package app.res;

public abstract class ColorIds {
    public static int success = R.color.password_status;
}
