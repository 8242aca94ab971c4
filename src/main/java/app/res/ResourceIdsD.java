/*
 * A single public static int identifier, read through the class name.
 */
package app.res;

public abstract class ResourceIdsD
{
    public static int resIdLowerA = 0x7f110000;
}
