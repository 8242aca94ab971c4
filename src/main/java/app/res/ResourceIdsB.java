/*
 * Holds int identifiers as public static non-final fields with no methods; every value shares the
 * upper half 0x7f0d and they are read through the class name, as in ResourceIdsB.resIdA.
 */
package app.res;

public abstract class ResourceIdsB
{
    /**
     * The uppercase names take the values 0x7f0d0048 to 0x7f0d006f, directly after resIdLowerZ at
     * 0x7f0d0047, with small gaps before resIdD, resIdF and resIdJ.
     */
    public static int resIdA = 0x7f0d0048;
    public static int resIdB = 0x7f0d0049;
    public static int resIdC = 0x7f0d004a;
    public static int resIdD = 0x7f0d0057;
    public static int resIdE = 0x7f0d0058;
    public static int resIdF = 0x7f0d005a;
    public static int resIdG = 0x7f0d005b;
    public static int resIdH = 0x7f0d005c;
    public static int resIdI = 0x7f0d005d;
    public static int resIdJ = 0x7f0d005f;
    public static int resIdK = 0x7f0d0060;
    public static int resIdL = 0x7f0d0061;
    /**
     * Lowercase base names run one apart from 0x7f0d001c to resIdLowerS 0x7f0d002e, and then
     * resIdLowerT jumps to 0x7f0d003f. Only a to d carry a suffix-0 field: resIdLowerA0 and
     * resIdLowerB0 come right after resIdZ at 0x7f0d006f, while resIdLowerC0 jumps to 0x7f0d00b9.
     */
    public static int resIdLowerA = 0x7f0d001c;
    public static int resIdLowerA0 = 0x7f0d0070;
    public static int resIdLowerB = 0x7f0d001d;
    public static int resIdLowerB0 = 0x7f0d0071;
    public static int resIdLowerC = 0x7f0d001e;
    public static int resIdLowerC0 = 0x7f0d00b9;
    public static int resIdLowerD = 0x7f0d001f;
    public static int resIdLowerD0 = 0x7f0d00ba;
    public static int resIdLowerE = 0x7f0d0020;
    public static int resIdLowerF = 0x7f0d0021;
    public static int resIdLowerG = 0x7f0d0022;
    public static int resIdLowerH = 0x7f0d0023;
    public static int resIdLowerI = 0x7f0d0024;
    public static int resIdLowerJ = 0x7f0d0025;
    public static int resIdLowerK = 0x7f0d0026;
    public static int resIdLowerL = 0x7f0d0027;
    public static int resIdLowerM = 0x7f0d0028;
    public static int resIdLowerN = 0x7f0d0029;
    public static int resIdLowerO = 0x7f0d002a;
    public static int resIdLowerP = 0x7f0d002b;
    public static int resIdLowerQ = 0x7f0d002c;
    public static int resIdLowerR = 0x7f0d002d;
    public static int resIdLowerS = 0x7f0d002e;
    public static int resIdLowerT = 0x7f0d003f;
    public static int resIdLowerU = 0x7f0d0040;
    public static int resIdLowerV = 0x7f0d0041;
    public static int resIdLowerW = 0x7f0d0042;
    public static int resIdLowerX = 0x7f0d0043;
    public static int resIdLowerY = 0x7f0d0046;
    public static int resIdLowerZ = 0x7f0d0047;
    /**
     * resIdM 0x7f0d0062 continues the uppercase run from resIdL 0x7f0d0061 without a gap, although
     * the lowercase fields are declared between them.
     */
    public static int resIdM = 0x7f0d0062;
    public static int resIdN = 0x7f0d0063;
    public static int resIdO = 0x7f0d0064;
    public static int resIdP = 0x7f0d0065;
    public static int resIdQ = 0x7f0d0066;
    public static int resIdR = 0x7f0d0067;
    public static int resIdS = 0x7f0d0068;
    public static int resIdT = 0x7f0d0069;
    public static int resIdU = 0x7f0d006a;
    public static int resIdV = 0x7f0d006b;
    public static int resIdW = 0x7f0d006c;
    public static int resIdX = 0x7f0d006d;
    public static int resIdY = 0x7f0d006e;
    public static int resIdZ = 0x7f0d006f;
}
