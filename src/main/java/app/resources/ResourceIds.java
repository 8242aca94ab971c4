/*
 * Holds named integer resource identifiers as public static fields that other code reads directly.
 */
package app.resources;

public abstract class ResourceIds {

    /**
     * The fields are not final, so any code can reassign them and every reader then sees the new
     * value; nothing here keeps them unique or in any range.
     */
    public static int resourceIdA = 2131361833;
    public static int resourceIdB = 2131361834;
    public static int resourceIdC = 2131361835;
    public static int resourceIdD = 2131361836;
    public static int resourceIdE = 2131361837;
    public static int resourceIdF = 2131361838;
    public static int resourceIdG = 2131361839;
    /**
     * resourceIdH through resourceIdS form a second run of consecutive values, with one value
     * skipped between resourceIdP and resourceIdQ.
     */
    public static int resourceIdH = 2131362583;
    public static int resourceIdI = 2131362584;
    public static int resourceIdJ = 2131362585;
    public static int resourceIdK = 2131362586;
    public static int resourceIdL = 2131362587;
    public static int resourceIdM = 2131362588;
    public static int resourceIdN = 2131362589;
    public static int resourceIdO = 2131362590;
    public static int resourceIdP = 2131362591;
    public static int resourceIdQ = 2131362593;
    public static int resourceIdR = 2131362594;
    public static int resourceIdS = 2131362595;
    /**
     * The resourceIdLowerA through resourceIdLowerZ values rise by one each, and resourceIdA
     * through resourceIdG continue the same sequence right after resourceIdLowerZ.
     */
    public static int resourceIdLowerA = 2131361807;
    public static int resourceIdLowerB = 2131361808;
    public static int resourceIdLowerC = 2131361809;
    public static int resourceIdLowerD = 2131361810;
    public static int resourceIdLowerE = 2131361811;
    public static int resourceIdLowerF = 2131361812;
    public static int resourceIdLowerG = 2131361813;
    public static int resourceIdLowerH = 2131361814;
    public static int resourceIdLowerI = 2131361815;
    public static int resourceIdLowerJ = 2131361816;
    public static int resourceIdLowerK = 2131361817;
    public static int resourceIdLowerL = 2131361818;
    public static int resourceIdLowerM = 2131361819;
    public static int resourceIdLowerN = 2131361820;
    public static int resourceIdLowerO = 2131361821;
    public static int resourceIdLowerP = 2131361822;
    public static int resourceIdLowerQ = 2131361823;
    public static int resourceIdLowerR = 2131361824;
    public static int resourceIdLowerS = 2131361825;
    public static int resourceIdLowerT = 2131361826;
    public static int resourceIdLowerU = 2131361827;
    public static int resourceIdLowerV = 2131361828;
    public static int resourceIdLowerW = 2131361829;
    public static int resourceIdLowerX = 2131361830;
    public static int resourceIdLowerY = 2131361831;
    public static int resourceIdLowerZ = 2131361832;
}
