/*
 * Holds int identifiers as public static non-final fields with no methods, every value sharing the
 * upper half 0x7f12, from resIdLowerA 0x7f12002b up to resIdA2 0x7f12024b. Each lowercase letter
 * has a base name and suffixes 0 to 2, each uppercase letter a base name and suffixes 0 and 1, and
 * only resIdA also has suffix 2. Because they are non-final, the fields are not compile-time
 * constants and cannot be used as switch case labels.
 */
package app.res;

/**
 * Reached only through its name; many field names match ResourceIdsA and ResourceIdsB, so resIdA
 * here, 0x7f1200a2, is a different value from the one in either of those.
 */
public abstract class ResourceIdsE
{
    /**
     * By value the lowercase names come first in every column, so resIdA 0x7f1200a2 follows
     * resIdLowerZ 0x7f1200a1 directly. The value order is base names, then suffix 0, 1 and 2, with
     * lowercase before uppercase in each, while the declaration order follows the ASCII order of
     * the names.
     */
    public static int resIdA = 0x7f1200a2;
    public static int resIdA0 = 0x7f120197;
    public static int resIdA1 = 0x7f1201e5;
    /**
     * resIdA2 0x7f12024b is the only uppercase suffix-2 field and the largest value in the class,
     * one above resIdLowerZ2 at 0x7f12024a.
     */
    public static int resIdA2 = 0x7f12024b;
    /**
     * resIdB is 0x7f1200a7, five above resIdA, so base values cannot be computed from resIdA by
     * letter position; from resIdB to resIdG they do run one apart.
     */
    public static int resIdB = 0x7f1200a7;
    public static int resIdB0 = 0x7f120198;
    public static int resIdB1 = 0x7f1201e8;
    public static int resIdC = 0x7f1200a8;
    public static int resIdC0 = 0x7f120199;
    public static int resIdC1 = 0x7f1201e9;
    public static int resIdD = 0x7f1200a9;
    public static int resIdD0 = 0x7f12019a;
    public static int resIdD1 = 0x7f1201ea;
    public static int resIdE = 0x7f1200aa;
    public static int resIdE0 = 0x7f12019b;
    public static int resIdE1 = 0x7f1201eb;
    public static int resIdF = 0x7f1200ab;
    public static int resIdF0 = 0x7f12019c;
    public static int resIdF1 = 0x7f1201ec;
    public static int resIdG = 0x7f1200ac;
    public static int resIdG0 = 0x7f12019d;
    public static int resIdG1 = 0x7f1201ed;
    public static int resIdH = 0x7f1200ae;
    public static int resIdH0 = 0x7f12019e;
    public static int resIdH1 = 0x7f1201ee;
    /**
     * resIdI jumps to 0x7f1200b7 from resIdH at 0x7f1200ae; resIdI through resIdY then run one
     * apart except for a single skip before resIdR at 0x7f1200c1.
     */
    public static int resIdI = 0x7f1200b7;
    public static int resIdI0 = 0x7f12019f;
    public static int resIdI1 = 0x7f1201f2;
    public static int resIdJ = 0x7f1200b8;
    public static int resIdJ0 = 0x7f1201a0;
    public static int resIdJ1 = 0x7f1201f7;
    public static int resIdK = 0x7f1200b9;
    public static int resIdK0 = 0x7f1201a1;
    public static int resIdK1 = 0x7f1201fa;
    public static int resIdL = 0x7f1200ba;
    public static int resIdL0 = 0x7f1201a2;
    public static int resIdL1 = 0x7f120203;
    /**
     * resIdLowerA 0x7f12002b is the smallest value in the class; lowercase base names are spaced
     * unevenly, with steps of 2 up to resIdLowerC and then a jump to resIdLowerD at 0x7f120039.
     */
    public static int resIdLowerA = 0x7f12002b;
    /**
     * resIdLowerA0 is 0x7f1200d6, just above resIdZ at 0x7f1200d4, so the suffix-0 column begins
     * after every base name.
     */
    public static int resIdLowerA0 = 0x7f1200d6;
    /**
     * resIdLowerA1 0x7f1201c3 likewise starts the suffix-1 column above resIdZ0 0x7f1201bf, and
     * resIdLowerA2 0x7f12021f starts suffix 2 above resIdZ1 0x7f12021a. Because each column lies
     * wholly above the last, a higher suffix always means a higher value for the same letter.
     */
    public static int resIdLowerA1 = 0x7f1201c3;
    public static int resIdLowerA2 = 0x7f12021f;
    public static int resIdLowerB = 0x7f12002d;
    public static int resIdLowerB0 = 0x7f1200dc;
    public static int resIdLowerB1 = 0x7f1201c5;
    public static int resIdLowerB2 = 0x7f120220;
    public static int resIdLowerC = 0x7f12002f;
    public static int resIdLowerC0 = 0x7f1200dd;
    public static int resIdLowerC1 = 0x7f1201c6;
    public static int resIdLowerC2 = 0x7f120226;
    public static int resIdLowerD = 0x7f120039;
    public static int resIdLowerD0 = 0x7f1200e3;
    public static int resIdLowerD1 = 0x7f1201c7;
    public static int resIdLowerD2 = 0x7f120227;
    public static int resIdLowerE = 0x7f12003a;
    public static int resIdLowerE0 = 0x7f1200e4;
    public static int resIdLowerE1 = 0x7f1201c8;
    public static int resIdLowerE2 = 0x7f12022e;
    public static int resIdLowerF = 0x7f12003d;
    public static int resIdLowerF0 = 0x7f1200e5;
    public static int resIdLowerF1 = 0x7f1201c9;
    public static int resIdLowerF2 = 0x7f120230;
    public static int resIdLowerG = 0x7f12003e;
    public static int resIdLowerG0 = 0x7f1200e8;
    public static int resIdLowerG1 = 0x7f1201ca;
    public static int resIdLowerG2 = 0x7f120231;
    public static int resIdLowerH = 0x7f12003f;
    public static int resIdLowerH0 = 0x7f1200e9;
    public static int resIdLowerH1 = 0x7f1201cb;
    public static int resIdLowerH2 = 0x7f120234;
    public static int resIdLowerI = 0x7f120040;
    public static int resIdLowerI0 = 0x7f1200ea;
    public static int resIdLowerI1 = 0x7f1201cd;
    public static int resIdLowerI2 = 0x7f120236;
    public static int resIdLowerJ = 0x7f120041;
    public static int resIdLowerJ0 = 0x7f1200eb;
    public static int resIdLowerJ1 = 0x7f1201ce;
    public static int resIdLowerJ2 = 0x7f120237;
    public static int resIdLowerK = 0x7f120045;
    public static int resIdLowerK0 = 0x7f1200ec;
    public static int resIdLowerK1 = 0x7f1201d0;
    public static int resIdLowerK2 = 0x7f120238;
    public static int resIdLowerL = 0x7f120046;
    public static int resIdLowerL0 = 0x7f1200ed;
    public static int resIdLowerL1 = 0x7f1201d1;
    public static int resIdLowerL2 = 0x7f120239;
    public static int resIdLowerM = 0x7f120049;
    public static int resIdLowerM0 = 0x7f1200ee;
    public static int resIdLowerM1 = 0x7f1201d2;
    public static int resIdLowerM2 = 0x7f12023a;
    public static int resIdLowerN = 0x7f12004a;
    public static int resIdLowerN0 = 0x7f1200f2;
    public static int resIdLowerN1 = 0x7f1201d3;
    public static int resIdLowerN2 = 0x7f12023b;
    public static int resIdLowerO = 0x7f12004b;
    /**
     * resIdLowerO0 is 0x7f120122, 0x30 above resIdLowerN0 at 0x7f1200f2.
     */
    public static int resIdLowerO0 = 0x7f120122;
    public static int resIdLowerO1 = 0x7f1201d4;
    public static int resIdLowerO2 = 0x7f12023c;
    public static int resIdLowerP = 0x7f12004c;
    public static int resIdLowerP0 = 0x7f120170;
    public static int resIdLowerP1 = 0x7f1201d6;
    public static int resIdLowerP2 = 0x7f12023d;
    /**
     * resIdLowerQ jumps to 0x7f120091 from resIdLowerP at 0x7f12004c, a gap of 0x45, so letter
     * position gives no way to compute a lowercase value.
     */
    public static int resIdLowerQ = 0x7f120091;
    public static int resIdLowerQ0 = 0x7f120176;
    public static int resIdLowerQ1 = 0x7f1201d7;
    public static int resIdLowerQ2 = 0x7f12023e;
    public static int resIdLowerR = 0x7f120092;
    public static int resIdLowerR0 = 0x7f120179;
    public static int resIdLowerR1 = 0x7f1201d8;
    public static int resIdLowerR2 = 0x7f12023f;
    public static int resIdLowerS = 0x7f120097;
    public static int resIdLowerS0 = 0x7f12017b;
    public static int resIdLowerS1 = 0x7f1201da;
    public static int resIdLowerS2 = 0x7f120240;
    public static int resIdLowerT = 0x7f12009b;
    public static int resIdLowerT0 = 0x7f12017c;
    public static int resIdLowerT1 = 0x7f1201db;
    public static int resIdLowerT2 = 0x7f120241;
    public static int resIdLowerU = 0x7f12009c;
    public static int resIdLowerU0 = 0x7f12017d;
    public static int resIdLowerU1 = 0x7f1201dc;
    public static int resIdLowerU2 = 0x7f120242;
    public static int resIdLowerV = 0x7f12009d;
    public static int resIdLowerV0 = 0x7f12017e;
    public static int resIdLowerV1 = 0x7f1201dd;
    public static int resIdLowerV2 = 0x7f120243;
    public static int resIdLowerW = 0x7f12009e;
    public static int resIdLowerW0 = 0x7f12017f;
    public static int resIdLowerW1 = 0x7f1201de;
    public static int resIdLowerW2 = 0x7f120244;
    public static int resIdLowerX = 0x7f12009f;
    public static int resIdLowerX0 = 0x7f120185;
    public static int resIdLowerX1 = 0x7f1201df;
    public static int resIdLowerX2 = 0x7f120245;
    public static int resIdLowerY = 0x7f1200a0;
    public static int resIdLowerY0 = 0x7f120192;
    public static int resIdLowerY1 = 0x7f1201e3;
    public static int resIdLowerY2 = 0x7f120246;
    public static int resIdLowerZ = 0x7f1200a1;
    public static int resIdLowerZ0 = 0x7f120195;
    public static int resIdLowerZ1 = 0x7f1201e4;
    /**
     * resIdLowerZ2 0x7f12024a ends the lowercase suffix-2 column, which runs one apart from
     * resIdLowerI2 0x7f120236 to resIdLowerY2 0x7f120246 and then skips to this field.
     */
    public static int resIdLowerZ2 = 0x7f12024a;
    public static int resIdM = 0x7f1200bb;
    public static int resIdM0 = 0x7f1201a3;
    public static int resIdM1 = 0x7f120204;
    public static int resIdN = 0x7f1200bc;
    public static int resIdN0 = 0x7f1201a4;
    public static int resIdN1 = 0x7f12020a;
    public static int resIdO = 0x7f1200bd;
    /**
     * resIdO0 0x7f1201a5 ends the gap-free run that starts at resIdA0 0x7f120197, that is 0x197
     * plus 14; resIdP0 then skips to 0x7f1201aa.
     */
    public static int resIdO0 = 0x7f1201a5;
    public static int resIdO1 = 0x7f12020b;
    public static int resIdP = 0x7f1200be;
    public static int resIdP0 = 0x7f1201aa;
    public static int resIdP1 = 0x7f12020c;
    public static int resIdQ = 0x7f1200bf;
    public static int resIdQ0 = 0x7f1201ae;
    public static int resIdQ1 = 0x7f12020d;
    public static int resIdR = 0x7f1200c1;
    public static int resIdR0 = 0x7f1201af;
    public static int resIdR1 = 0x7f12020f;
    public static int resIdS = 0x7f1200c2;
    public static int resIdS0 = 0x7f1201b0;
    public static int resIdS1 = 0x7f120210;
    public static int resIdT = 0x7f1200c3;
    public static int resIdT0 = 0x7f1201b4;
    public static int resIdT1 = 0x7f120211;
    public static int resIdU = 0x7f1200c4;
    public static int resIdU0 = 0x7f1201b5;
    public static int resIdU1 = 0x7f120212;
    public static int resIdV = 0x7f1200c5;
    public static int resIdV0 = 0x7f1201b8;
    public static int resIdV1 = 0x7f120213;
    public static int resIdW = 0x7f1200c6;
    public static int resIdW0 = 0x7f1201bb;
    public static int resIdW1 = 0x7f120214;
    public static int resIdX = 0x7f1200c7;
    public static int resIdX0 = 0x7f1201bd;
    public static int resIdX1 = 0x7f120215;
    public static int resIdY = 0x7f1200c8;
    public static int resIdY0 = 0x7f1201be;
    public static int resIdY1 = 0x7f120219;
    /**
     * resIdZ is 0x7f1200d4, twelve above resIdY at 0x7f1200c8, and is the largest base-name value.
     */
    public static int resIdZ = 0x7f1200d4;
    public static int resIdZ0 = 0x7f1201bf;
    /**
     * resIdZ1 0x7f12021a is the largest uppercase suffix-1 value; resIdLowerA2 starts the next
     * column five higher, at 0x7f12021f.
     */
    public static int resIdZ1 = 0x7f12021a;
    // Named ids read by the pairing and settings screens, taken from R.
    public static int scanPairTitleManual = R.string.scan_pair_title_manual;
    public static int scanPairHintManual = R.string.scan_pair_hint_manual;
    public static int scanPairTitleClaiming = R.string.scan_pair_title_claiming;
    public static int scanPairSuccess = R.string.scan_pair_success;
    public static int scanPairCameraUnavailable = R.string.scan_pair_camera_unavailable;
    public static int scanPairHintCamera = R.string.scan_pair_hint_camera;
    public static int scanPairTitleError = R.string.scan_pair_title_error;
    public static int pairingStarting = R.string.pairing_starting;
    public static int pairingStartFailed = R.string.pairing_start_failed;
    public static int qrUnavailable = R.string.pairing_qr_unavailable;
    public static int pairingExpired = R.string.pairing_expired;
    public static int pairingCountdown = R.string.pairing_countdown;
    public static int pairingClaimed = R.string.pairing_claimed;
    public static int versionFormat = R.string.settings_version;
    public static int hotSettingLabel = R.string.settings_hot;
    public static int noUpdateAvailable = R.string.settings_no_update;
    public static int dataCleared = R.string.settings_data_cleared;
    public static int channelsRefreshed = R.string.settings_channels_refreshed;
    public static int channelsRefreshFailed = R.string.settings_channels_refresh_failed;
    public static int newPinLabel = R.string.pin_new_label;
    public static int confirmPinLabel = R.string.pin_confirm_label;
    public static int pinLengthError = R.string.pin_length_error;
    public static int pinMismatchError = R.string.pin_mismatch_error;
    public static int pinSaved = R.string.pin_saved;
    public static int hotDisabled = R.string.hot_disabled;
    public static int hotEnabled = R.string.hot_enabled;
    public static int parentalEnabling = R.string.parental_enabling;
    public static int parentalDisabling = R.string.parental_disabling;
    public static int parentalEnabled = R.string.parental_enabled;
    public static int parentalDisabled = R.string.parental_disabled;
    public static int parentalToggleFailed = R.string.parental_toggle_failed;
    public static int hotStatusOn = R.string.hot_status_on;
    public static int hotStatusOff = R.string.hot_status_off;
    public static int hotButtonOn = R.string.hot_button_on;
    public static int hotButtonOff = R.string.hot_button_off;
    public static int parentalStatusOn = R.string.parental_status_on;
    public static int parentalStatusOff = R.string.parental_status_off;
    public static int parentalButtonOn = R.string.parental_button_on;
    public static int parentalButtonOff = R.string.parental_button_off;
}
