/*
 * Holds a flat table of int identifiers as public static fields, read by name from elsewhere in
 * the program; there are no methods, so nothing here runs or depends on call order. Every value
 * shares the upper half 0x7f0a and only the lower 16 bits differ, from 0x0058 at resIdLowerA up to
 * 0x03d1 at resIdK6, so all are positive and none is zero. The fields are not final, so they are
 * not compile-time constants: javac does not inline them into callers, they cannot serve as switch
 * case labels or annotation arguments, and any code may reassign them while the program runs.
 */
package app.res;

/**
 * Abstract and holding only static members, so it is reached through its name, as in
 * ResourceIdsA.resIdA, never through an instance. ResourceIdsB and ResourceIdsE reuse many of the
 * same field names with different values, for example resIdA is 0x7f0a0080 here and 0x7f0d0048 in
 * ResourceIdsB, so the class qualifier is what picks the id.
 */
public abstract class ResourceIdsA
{
    /**
     * Fields are declared in plain ASCII order of their names: each base name, then its suffixes
     * from 0 upward. That is why the resIdLower groups sit between resIdL5 and resIdM, since the
     * 'o' after resIdL sorts above any digit and 'L' sorts below 'M'. Adding a field in that order
     * keeps the list searchable by eye.
     */
    public static int resIdA = 0x7f0a0080;
    /**
     * Within one letter the value always rises with the suffix, here 0x7f0a0080, then 0x7f0a0162,
     * 0x7f0a01ae and so on up to resIdA6 at 0x7f0a039b, because every suffix column occupies its
     * own range above the previous one.
     */
    public static int resIdA0 = 0x7f0a0162;
    public static int resIdA1 = 0x7f0a01ae;
    public static int resIdA2 = 0x7f0a024e;
    public static int resIdA3 = 0x7f0a029c;
    public static int resIdA4 = 0x7f0a0329;
    public static int resIdA5 = 0x7f0a0361;
    /**
     * Among uppercase names, suffix 6 exists only for letters A to K; resIdL ends at resIdL5 and M
     * to Z also end at suffix 5, while every lowercase letter runs to suffix 6.
     */
    public static int resIdA6 = 0x7f0a039b;
    /**
     * Base values for A through L are consecutive, so resIdL is resIdA 0x7f0a0080 plus 11, that is
     * 0x7f0a008b; the run breaks at resIdM, which is 0x7f0a008e.
     */
    public static int resIdB = 0x7f0a0081;
    public static int resIdB0 = 0x7f0a0163;
    public static int resIdB1 = 0x7f0a01af;
    public static int resIdB2 = 0x7f0a024f;
    public static int resIdB3 = 0x7f0a029d;
    public static int resIdB4 = 0x7f0a032a;
    public static int resIdB5 = 0x7f0a0362;
    public static int resIdB6 = 0x7f0a03a6;
    public static int resIdC = 0x7f0a0082;
    public static int resIdC0 = 0x7f0a0164;
    public static int resIdC1 = 0x7f0a01b0;
    public static int resIdC2 = 0x7f0a0250;
    public static int resIdC3 = 0x7f0a029e;
    public static int resIdC4 = 0x7f0a032b;
    public static int resIdC5 = 0x7f0a0363;
    public static int resIdC6 = 0x7f0a03ad;
    public static int resIdD = 0x7f0a0083;
    public static int resIdD0 = 0x7f0a0165;
    public static int resIdD1 = 0x7f0a01b1;
    public static int resIdD2 = 0x7f0a0251;
    public static int resIdD3 = 0x7f0a029f;
    public static int resIdD4 = 0x7f0a032c;
    public static int resIdD5 = 0x7f0a0364;
    public static int resIdD6 = 0x7f0a03ae;
    public static int resIdE = 0x7f0a0084;
    public static int resIdE0 = 0x7f0a0166;
    public static int resIdE1 = 0x7f0a01b2;
    public static int resIdE2 = 0x7f0a0252;
    public static int resIdE3 = 0x7f0a02a0;
    /**
     * resIdE4 is 0x7f0a032e, skipping 0x7f0a032d after resIdD4 at 0x7f0a032c, so even within one
     * column a field's value is not guaranteed to be its neighbour plus one.
     */
    public static int resIdE4 = 0x7f0a032e;
    public static int resIdE5 = 0x7f0a0365;
    public static int resIdE6 = 0x7f0a03bb;
    public static int resIdF = 0x7f0a0085;
    /**
     * resIdF0 jumps to 0x7f0a0173 from resIdE0 at 0x7f0a0166, although resIdE and resIdF differ by
     * only one, so the id for one letter and suffix cannot be derived from another by adding a
     * fixed offset; each must be read from its own field.
     */
    public static int resIdF0 = 0x7f0a0173;
    public static int resIdF1 = 0x7f0a01b3;
    public static int resIdF2 = 0x7f0a0253;
    public static int resIdF3 = 0x7f0a02a1;
    public static int resIdF4 = 0x7f0a0330;
    public static int resIdF5 = 0x7f0a0366;
    public static int resIdF6 = 0x7f0a03c1;
    public static int resIdG = 0x7f0a0086;
    public static int resIdG0 = 0x7f0a0174;
    public static int resIdG1 = 0x7f0a01b4;
    public static int resIdG2 = 0x7f0a0254;
    public static int resIdG3 = 0x7f0a02a2;
    public static int resIdG4 = 0x7f0a0331;
    public static int resIdG5 = 0x7f0a0367;
    public static int resIdG6 = 0x7f0a03c2;
    public static int resIdH = 0x7f0a0087;
    public static int resIdH0 = 0x7f0a0175;
    public static int resIdH1 = 0x7f0a01b5;
    public static int resIdH2 = 0x7f0a0255;
    public static int resIdH3 = 0x7f0a02a3;
    public static int resIdH4 = 0x7f0a0332;
    public static int resIdH5 = 0x7f0a0368;
    public static int resIdH6 = 0x7f0a03c3;
    public static int resIdI = 0x7f0a0088;
    public static int resIdI0 = 0x7f0a0176;
    public static int resIdI1 = 0x7f0a01b6;
    public static int resIdI2 = 0x7f0a0256;
    public static int resIdI3 = 0x7f0a02a4;
    public static int resIdI4 = 0x7f0a0333;
    public static int resIdI5 = 0x7f0a0369;
    public static int resIdI6 = 0x7f0a03c6;
    public static int resIdJ = 0x7f0a0089;
    public static int resIdJ0 = 0x7f0a0178;
    public static int resIdJ1 = 0x7f0a01b7;
    public static int resIdJ2 = 0x7f0a0259;
    public static int resIdJ3 = 0x7f0a02a5;
    public static int resIdJ4 = 0x7f0a0334;
    public static int resIdJ5 = 0x7f0a036a;
    public static int resIdJ6 = 0x7f0a03c7;
    public static int resIdK = 0x7f0a008a;
    public static int resIdK0 = 0x7f0a0179;
    public static int resIdK1 = 0x7f0a01b8;
    public static int resIdK2 = 0x7f0a025a;
    public static int resIdK3 = 0x7f0a02a6;
    public static int resIdK4 = 0x7f0a0335;
    public static int resIdK5 = 0x7f0a036b;
    public static int resIdK6 = 0x7f0a03d1;
    public static int resIdL = 0x7f0a008b;
    public static int resIdL0 = 0x7f0a017a;
    public static int resIdL1 = 0x7f0a01b9;
    public static int resIdL2 = 0x7f0a025b;
    public static int resIdL3 = 0x7f0a02a7;
    /**
     * resIdL4 is 0x7f0a0337, two above resIdK4 at 0x7f0a0335, while resIdL5 follows resIdK5 by
     * exactly one; each suffix column has its own pattern of gaps.
     */
    public static int resIdL4 = 0x7f0a0337;
    public static int resIdL5 = 0x7f0a036c;
    /**
     * By value the lowercase names come first in every column: resIdLowerA 0x7f0a0058 is the
     * smallest value in the class and resIdLowerZ 0x7f0a007f sits directly below resIdA
     * 0x7f0a0080. The overall value order is therefore base names, then suffix 0, then 1 and so
     * on, with lowercase before uppercase inside each, which differs from the declaration order.
     */
    public static int resIdLowerA = 0x7f0a0058;
    /**
     * resIdLowerA0 is 0x7f0a00bb, one above resIdZ at 0x7f0a00ba, so the suffix-0 column starts
     * right after the last uppercase base name.
     */
    public static int resIdLowerA0 = 0x7f0a00bb;
    public static int resIdLowerA1 = 0x7f0a0189;
    public static int resIdLowerA2 = 0x7f0a01c8;
    public static int resIdLowerA3 = 0x7f0a027b;
    public static int resIdLowerA4 = 0x7f0a02d3;
    public static int resIdLowerA5 = 0x7f0a0346;
    public static int resIdLowerA6 = 0x7f0a037b;
    public static int resIdLowerB = 0x7f0a0059;
    /**
     * resIdLowerB0 is 0x7f0a00d4, 0x19 above resIdLowerA0, even though the base names resIdLowerA
     * and resIdLowerB are adjacent; gaps in one column say nothing about another.
     */
    public static int resIdLowerB0 = 0x7f0a00d4;
    public static int resIdLowerB1 = 0x7f0a018a;
    public static int resIdLowerB2 = 0x7f0a01c9;
    public static int resIdLowerB3 = 0x7f0a027d;
    public static int resIdLowerB4 = 0x7f0a02d4;
    public static int resIdLowerB5 = 0x7f0a0347;
    public static int resIdLowerB6 = 0x7f0a037c;
    public static int resIdLowerC = 0x7f0a005a;
    public static int resIdLowerC0 = 0x7f0a00dc;
    public static int resIdLowerC1 = 0x7f0a018b;
    public static int resIdLowerC2 = 0x7f0a01ca;
    public static int resIdLowerC3 = 0x7f0a027e;
    public static int resIdLowerC4 = 0x7f0a02d5;
    public static int resIdLowerC5 = 0x7f0a0348;
    public static int resIdLowerC6 = 0x7f0a037d;
    public static int resIdLowerD = 0x7f0a005b;
    public static int resIdLowerD0 = 0x7f0a00de;
    public static int resIdLowerD1 = 0x7f0a018c;
    public static int resIdLowerD2 = 0x7f0a01cb;
    public static int resIdLowerD3 = 0x7f0a027f;
    public static int resIdLowerD4 = 0x7f0a02d6;
    public static int resIdLowerD5 = 0x7f0a0349;
    public static int resIdLowerD6 = 0x7f0a037e;
    public static int resIdLowerE = 0x7f0a005c;
    public static int resIdLowerE0 = 0x7f0a00ed;
    public static int resIdLowerE1 = 0x7f0a0198;
    public static int resIdLowerE2 = 0x7f0a01cc;
    public static int resIdLowerE3 = 0x7f0a0280;
    public static int resIdLowerE4 = 0x7f0a02d7;
    public static int resIdLowerE5 = 0x7f0a034a;
    public static int resIdLowerE6 = 0x7f0a0380;
    /**
     * resIdLowerF is 0x7f0a0068, twelve above resIdLowerE at 0x7f0a005c, ending the consecutive
     * run from resIdLowerA to resIdLowerE that starts at 0x7f0a0058.
     */
    public static int resIdLowerF = 0x7f0a0068;
    public static int resIdLowerF0 = 0x7f0a00ee;
    public static int resIdLowerF1 = 0x7f0a0199;
    public static int resIdLowerF2 = 0x7f0a01cd;
    public static int resIdLowerF3 = 0x7f0a0281;
    public static int resIdLowerF4 = 0x7f0a02e1;
    public static int resIdLowerF5 = 0x7f0a034b;
    public static int resIdLowerF6 = 0x7f0a0381;
    public static int resIdLowerG = 0x7f0a0069;
    public static int resIdLowerG0 = 0x7f0a00ef;
    public static int resIdLowerG1 = 0x7f0a019a;
    public static int resIdLowerG2 = 0x7f0a01ce;
    public static int resIdLowerG3 = 0x7f0a0282;
    public static int resIdLowerG4 = 0x7f0a02ee;
    public static int resIdLowerG5 = 0x7f0a034c;
    public static int resIdLowerG6 = 0x7f0a0382;
    public static int resIdLowerH = 0x7f0a006a;
    public static int resIdLowerH0 = 0x7f0a00f0;
    public static int resIdLowerH1 = 0x7f0a019b;
    public static int resIdLowerH2 = 0x7f0a01d9;
    public static int resIdLowerH3 = 0x7f0a0283;
    public static int resIdLowerH4 = 0x7f0a02ef;
    public static int resIdLowerH5 = 0x7f0a034d;
    public static int resIdLowerH6 = 0x7f0a0383;
    public static int resIdLowerI = 0x7f0a006b;
    public static int resIdLowerI0 = 0x7f0a00f1;
    public static int resIdLowerI1 = 0x7f0a019c;
    /**
     * resIdLowerI2 is 0x7f0a0218, 0x3f above resIdLowerH2 at 0x7f0a01d9, while resIdLowerI2
     * through resIdLowerS2 then run one apart.
     */
    public static int resIdLowerI2 = 0x7f0a0218;
    public static int resIdLowerI3 = 0x7f0a0284;
    public static int resIdLowerI4 = 0x7f0a02f0;
    public static int resIdLowerI5 = 0x7f0a034e;
    public static int resIdLowerI6 = 0x7f0a0384;
    public static int resIdLowerJ = 0x7f0a006c;
    public static int resIdLowerJ0 = 0x7f0a00f2;
    public static int resIdLowerJ1 = 0x7f0a019d;
    public static int resIdLowerJ2 = 0x7f0a0219;
    public static int resIdLowerJ3 = 0x7f0a0285;
    public static int resIdLowerJ4 = 0x7f0a02f1;
    public static int resIdLowerJ5 = 0x7f0a034f;
    public static int resIdLowerJ6 = 0x7f0a0385;
    public static int resIdLowerK = 0x7f0a006d;
    public static int resIdLowerK0 = 0x7f0a00f3;
    public static int resIdLowerK1 = 0x7f0a019e;
    public static int resIdLowerK2 = 0x7f0a021a;
    public static int resIdLowerK3 = 0x7f0a0286;
    public static int resIdLowerK4 = 0x7f0a0302;
    public static int resIdLowerK5 = 0x7f0a0350;
    public static int resIdLowerK6 = 0x7f0a0388;
    public static int resIdLowerL = 0x7f0a006e;
    public static int resIdLowerL0 = 0x7f0a00f4;
    public static int resIdLowerL1 = 0x7f0a019f;
    public static int resIdLowerL2 = 0x7f0a021b;
    public static int resIdLowerL3 = 0x7f0a0287;
    public static int resIdLowerL4 = 0x7f0a0305;
    public static int resIdLowerL5 = 0x7f0a0351;
    public static int resIdLowerL6 = 0x7f0a038a;
    public static int resIdLowerM = 0x7f0a006f;
    public static int resIdLowerM0 = 0x7f0a00f5;
    public static int resIdLowerM1 = 0x7f0a01a0;
    public static int resIdLowerM2 = 0x7f0a021c;
    public static int resIdLowerM3 = 0x7f0a0288;
    public static int resIdLowerM4 = 0x7f0a0307;
    public static int resIdLowerM5 = 0x7f0a0352;
    public static int resIdLowerM6 = 0x7f0a038b;
    public static int resIdLowerN = 0x7f0a0070;
    public static int resIdLowerN0 = 0x7f0a00ff;
    public static int resIdLowerN1 = 0x7f0a01a1;
    public static int resIdLowerN2 = 0x7f0a021d;
    public static int resIdLowerN3 = 0x7f0a0289;
    public static int resIdLowerN4 = 0x7f0a030c;
    public static int resIdLowerN5 = 0x7f0a0353;
    public static int resIdLowerN6 = 0x7f0a038c;
    public static int resIdLowerO = 0x7f0a0071;
    public static int resIdLowerO0 = 0x7f0a013e;
    public static int resIdLowerO1 = 0x7f0a01a2;
    public static int resIdLowerO2 = 0x7f0a021e;
    public static int resIdLowerO3 = 0x7f0a028a;
    public static int resIdLowerO4 = 0x7f0a030d;
    public static int resIdLowerO5 = 0x7f0a0354;
    public static int resIdLowerO6 = 0x7f0a038d;
    public static int resIdLowerP = 0x7f0a0074;
    public static int resIdLowerP0 = 0x7f0a013f;
    public static int resIdLowerP1 = 0x7f0a01a3;
    public static int resIdLowerP2 = 0x7f0a021f;
    public static int resIdLowerP3 = 0x7f0a028b;
    public static int resIdLowerP4 = 0x7f0a030e;
    public static int resIdLowerP5 = 0x7f0a0355;
    public static int resIdLowerP6 = 0x7f0a038e;
    public static int resIdLowerQ = 0x7f0a0075;
    public static int resIdLowerQ0 = 0x7f0a0140;
    public static int resIdLowerQ1 = 0x7f0a01a4;
    public static int resIdLowerQ2 = 0x7f0a0220;
    public static int resIdLowerQ3 = 0x7f0a028c;
    public static int resIdLowerQ4 = 0x7f0a030f;
    public static int resIdLowerQ5 = 0x7f0a0356;
    public static int resIdLowerQ6 = 0x7f0a0390;
    public static int resIdLowerR = 0x7f0a0076;
    public static int resIdLowerR0 = 0x7f0a014d;
    public static int resIdLowerR1 = 0x7f0a01a5;
    public static int resIdLowerR2 = 0x7f0a0221;
    public static int resIdLowerR3 = 0x7f0a028d;
    public static int resIdLowerR4 = 0x7f0a0310;
    public static int resIdLowerR5 = 0x7f0a0357;
    public static int resIdLowerR6 = 0x7f0a0392;
    public static int resIdLowerS = 0x7f0a0077;
    public static int resIdLowerS0 = 0x7f0a014e;
    public static int resIdLowerS1 = 0x7f0a01a6;
    public static int resIdLowerS2 = 0x7f0a0222;
    public static int resIdLowerS3 = 0x7f0a028e;
    public static int resIdLowerS4 = 0x7f0a0311;
    public static int resIdLowerS5 = 0x7f0a0358;
    public static int resIdLowerS6 = 0x7f0a0393;
    public static int resIdLowerT = 0x7f0a0078;
    public static int resIdLowerT0 = 0x7f0a0154;
    public static int resIdLowerT1 = 0x7f0a01a7;
    public static int resIdLowerT2 = 0x7f0a0247;
    public static int resIdLowerT3 = 0x7f0a028f;
    public static int resIdLowerT4 = 0x7f0a0313;
    public static int resIdLowerT5 = 0x7f0a0359;
    public static int resIdLowerT6 = 0x7f0a0394;
    public static int resIdLowerU = 0x7f0a0079;
    public static int resIdLowerU0 = 0x7f0a0155;
    public static int resIdLowerU1 = 0x7f0a01a8;
    public static int resIdLowerU2 = 0x7f0a0248;
    public static int resIdLowerU3 = 0x7f0a0293;
    public static int resIdLowerU4 = 0x7f0a0314;
    public static int resIdLowerU5 = 0x7f0a035a;
    public static int resIdLowerU6 = 0x7f0a0395;
    public static int resIdLowerV = 0x7f0a007b;
    public static int resIdLowerV0 = 0x7f0a0156;
    public static int resIdLowerV1 = 0x7f0a01a9;
    public static int resIdLowerV2 = 0x7f0a0249;
    public static int resIdLowerV3 = 0x7f0a0296;
    public static int resIdLowerV4 = 0x7f0a0315;
    public static int resIdLowerV5 = 0x7f0a035b;
    public static int resIdLowerV6 = 0x7f0a0396;
    public static int resIdLowerW = 0x7f0a007c;
    public static int resIdLowerW0 = 0x7f0a0157;
    public static int resIdLowerW1 = 0x7f0a01aa;
    public static int resIdLowerW2 = 0x7f0a024a;
    public static int resIdLowerW3 = 0x7f0a0297;
    public static int resIdLowerW4 = 0x7f0a0316;
    public static int resIdLowerW5 = 0x7f0a035c;
    public static int resIdLowerW6 = 0x7f0a0397;
    public static int resIdLowerX = 0x7f0a007d;
    public static int resIdLowerX0 = 0x7f0a015e;
    public static int resIdLowerX1 = 0x7f0a01ab;
    public static int resIdLowerX2 = 0x7f0a024b;
    public static int resIdLowerX3 = 0x7f0a0298;
    public static int resIdLowerX4 = 0x7f0a0326;
    /**
     * The lowercase suffix-5 values run one apart from resIdLowerA5 0x7f0a0346 to resIdLowerW5
     * 0x7f0a035c, and resIdLowerX5 then skips to 0x7f0a035e.
     */
    public static int resIdLowerX5 = 0x7f0a035e;
    public static int resIdLowerX6 = 0x7f0a0398;
    public static int resIdLowerY = 0x7f0a007e;
    public static int resIdLowerY0 = 0x7f0a0160;
    public static int resIdLowerY1 = 0x7f0a01ac;
    public static int resIdLowerY2 = 0x7f0a024c;
    public static int resIdLowerY3 = 0x7f0a0299;
    public static int resIdLowerY4 = 0x7f0a0327;
    public static int resIdLowerY5 = 0x7f0a035f;
    public static int resIdLowerY6 = 0x7f0a0399;
    /**
     * resIdLowerZ ends each lowercase column, and its value sits just below the matching resIdA
     * value, as resIdLowerZ6 0x7f0a039a before resIdA6 0x7f0a039b. The exception is suffix 3,
     * where resIdLowerZ3 0x7f0a029a and resIdA3 0x7f0a029c leave a gap of one.
     */
    public static int resIdLowerZ = 0x7f0a007f;
    public static int resIdLowerZ0 = 0x7f0a0161;
    public static int resIdLowerZ1 = 0x7f0a01ad;
    public static int resIdLowerZ2 = 0x7f0a024d;
    public static int resIdLowerZ3 = 0x7f0a029a;
    public static int resIdLowerZ4 = 0x7f0a0328;
    public static int resIdLowerZ5 = 0x7f0a0360;
    public static int resIdLowerZ6 = 0x7f0a039a;
    /**
     * resIdM is 0x7f0a008e, three above resIdL, and the base names from here to resIdZ 0x7f0a00ba
     * keep gaps of varying size, such as resIdN at 0x7f0a0094 and resIdS at 0x7f0a00a3.
     */
    public static int resIdM = 0x7f0a008e;
    public static int resIdM0 = 0x7f0a017b;
    /**
     * resIdM1 lies in the suffix-1 column, which runs without gaps: resIdA1 0x7f0a01ae plus 25
     * gives resIdZ1 0x7f0a01c7.
     */
    public static int resIdM1 = 0x7f0a01ba;
    public static int resIdM2 = 0x7f0a025c;
    public static int resIdM3 = 0x7f0a02a8;
    public static int resIdM4 = 0x7f0a0338;
    public static int resIdM5 = 0x7f0a036d;
    public static int resIdN = 0x7f0a0094;
    public static int resIdN0 = 0x7f0a017c;
    public static int resIdN1 = 0x7f0a01bb;
    public static int resIdN2 = 0x7f0a025d;
    public static int resIdN3 = 0x7f0a02a9;
    public static int resIdN4 = 0x7f0a0339;
    public static int resIdN5 = 0x7f0a036e;
    public static int resIdO = 0x7f0a0095;
    public static int resIdO0 = 0x7f0a017d;
    public static int resIdO1 = 0x7f0a01bc;
    public static int resIdO2 = 0x7f0a025e;
    public static int resIdO3 = 0x7f0a02aa;
    public static int resIdO4 = 0x7f0a033a;
    public static int resIdO5 = 0x7f0a036f;
    public static int resIdP = 0x7f0a0096;
    public static int resIdP0 = 0x7f0a017e;
    public static int resIdP1 = 0x7f0a01bd;
    public static int resIdP2 = 0x7f0a025f;
    public static int resIdP3 = 0x7f0a02ab;
    public static int resIdP4 = 0x7f0a033b;
    public static int resIdP5 = 0x7f0a0370;
    public static int resIdQ = 0x7f0a0097;
    public static int resIdQ0 = 0x7f0a017f;
    public static int resIdQ1 = 0x7f0a01be;
    public static int resIdQ2 = 0x7f0a0260;
    /**
     * resIdQ3 jumps to 0x7f0a02b4 from resIdP3 at 0x7f0a02ab, the one break in the suffix-3
     * uppercase run between resIdA3 and resIdY3.
     */
    public static int resIdQ3 = 0x7f0a02b4;
    public static int resIdQ4 = 0x7f0a033c;
    public static int resIdQ5 = 0x7f0a0371;
    public static int resIdR = 0x7f0a0098;
    public static int resIdR0 = 0x7f0a0180;
    public static int resIdR1 = 0x7f0a01bf;
    /**
     * resIdR2 is 0x7f0a026f, 0xf above resIdQ2 at 0x7f0a0260.
     */
    public static int resIdR2 = 0x7f0a026f;
    public static int resIdR3 = 0x7f0a02b5;
    public static int resIdR4 = 0x7f0a033d;
    public static int resIdR5 = 0x7f0a0372;
    public static int resIdS = 0x7f0a00a3;
    public static int resIdS0 = 0x7f0a0181;
    public static int resIdS1 = 0x7f0a01c0;
    public static int resIdS2 = 0x7f0a0270;
    public static int resIdS3 = 0x7f0a02b6;
    public static int resIdS4 = 0x7f0a033e;
    public static int resIdS5 = 0x7f0a0373;
    public static int resIdT = 0x7f0a00a6;
    public static int resIdT0 = 0x7f0a0182;
    public static int resIdT1 = 0x7f0a01c1;
    public static int resIdT2 = 0x7f0a0271;
    public static int resIdT3 = 0x7f0a02b7;
    public static int resIdT4 = 0x7f0a033f;
    public static int resIdT5 = 0x7f0a0374;
    public static int resIdU = 0x7f0a00a7;
    public static int resIdU0 = 0x7f0a0183;
    public static int resIdU1 = 0x7f0a01c2;
    public static int resIdU2 = 0x7f0a0272;
    public static int resIdU3 = 0x7f0a02b8;
    public static int resIdU4 = 0x7f0a0340;
    public static int resIdU5 = 0x7f0a0375;
    public static int resIdV = 0x7f0a00a8;
    public static int resIdV0 = 0x7f0a0184;
    public static int resIdV1 = 0x7f0a01c3;
    public static int resIdV2 = 0x7f0a0273;
    public static int resIdV3 = 0x7f0a02b9;
    public static int resIdV4 = 0x7f0a0341;
    public static int resIdV5 = 0x7f0a0376;
    public static int resIdW = 0x7f0a00b7;
    public static int resIdW0 = 0x7f0a0185;
    public static int resIdW1 = 0x7f0a01c4;
    public static int resIdW2 = 0x7f0a0274;
    public static int resIdW3 = 0x7f0a02ba;
    public static int resIdW4 = 0x7f0a0342;
    public static int resIdW5 = 0x7f0a0377;
    public static int resIdX = 0x7f0a00b8;
    public static int resIdX0 = 0x7f0a0186;
    public static int resIdX1 = 0x7f0a01c5;
    public static int resIdX2 = 0x7f0a0278;
    public static int resIdX3 = 0x7f0a02bb;
    public static int resIdX4 = 0x7f0a0343;
    public static int resIdX5 = 0x7f0a0378;
    public static int resIdY = 0x7f0a00b9;
    public static int resIdY0 = 0x7f0a0187;
    public static int resIdY1 = 0x7f0a01c6;
    public static int resIdY2 = 0x7f0a0279;
    public static int resIdY3 = 0x7f0a02bc;
    public static int resIdY4 = 0x7f0a0344;
    public static int resIdY5 = 0x7f0a0379;
    /**
     * resIdZ 0x7f0a00ba is the largest base-name value; every suffixed field in the class holds a
     * higher one.
     */
    public static int resIdZ = 0x7f0a00ba;
    public static int resIdZ0 = 0x7f0a0188;
    public static int resIdZ1 = 0x7f0a01c7;
    public static int resIdZ2 = 0x7f0a027a;
    /**
     * resIdZ3 0x7f0a02c2 ends the suffix-3 column and resIdLowerA4 0x7f0a02d3 starts the next,
     * leaving a gap of 0x11 between the two columns.
     */
    public static int resIdZ3 = 0x7f0a02c2;
    public static int resIdZ4 = 0x7f0a0345;
    /**
     * resIdZ5 0x7f0a037a is resIdA5 0x7f0a0361 plus 25, the end of a gap-free suffix-5 run, and
     * resIdLowerA6 0x7f0a037b follows it directly.
     */
    public static int resIdZ5 = 0x7f0a037a;
}
