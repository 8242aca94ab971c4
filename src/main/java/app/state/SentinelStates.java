/*
 * Holds three shared Symbol constants, each built from its own fixed name string.
 */
package app.state;

import kotlinx.coroutines.internal.Symbol;

public abstract class SentinelStates {

    public static final Symbol NULL_STATE = new Symbol("NULL");
    public static final Symbol UNINITIALIZED_STATE = new Symbol("UNINITIALIZED");
    public static final Symbol DONE_STATE = new Symbol("DONE");
}
