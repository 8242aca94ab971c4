// Resource ids the browse screens read by name, taken from R.
package res;

public abstract class ResourceIds {
    public static int seriesHeaderImage = com.torverex.R.drawable.series_header;
    public static int seriesBackground = com.torverex.R.drawable.series_background;
}
