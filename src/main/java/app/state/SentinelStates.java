/*
 * Holds three shared C_2 constants, each built from its own fixed name string.
 */
package app.state;

import X3.C_2;

public abstract class SentinelStates {

    public static final C_2 NULL_STATE = new C_2("NULL");
    public static final C_2 UNINITIALIZED_STATE = new C_2("UNINITIALIZED");
    public static final C_2 DONE_STATE = new C_2("DONE");
}
