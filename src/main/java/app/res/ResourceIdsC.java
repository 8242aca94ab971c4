/*
 * Three public static int identifiers sharing upper half 0x7f10.
 */
package app.res;

public abstract class ResourceIdsC
{
    public static int resIdLowerA = 0x7f100002;
    public static int resIdLowerB = 0x7f100004;
    public static int resIdLowerC = 0x7f100005;
}
