/*
 * Returns System.currentTimeMillis() boxed as a Long. HostPool uses it as the clock for every
 * down-marker and restore comparison.
 */
package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EpochMillisSupplier extends Lambda implements Function0 {
    public static final EpochMillisSupplier INSTANCE = new EpochMillisSupplier();

    EpochMillisSupplier() {
        super(0);
    }

    @Override
    public final Long invoke() {
        return System.currentTimeMillis();
    }
}
