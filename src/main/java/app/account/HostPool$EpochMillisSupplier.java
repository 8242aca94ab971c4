/*
 * Returns System.currentTimeMillis() boxed as a Long. HostPool uses it as the clock for every
 * down-marker and restore comparison.
 */
package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HostPool$EpochMillisSupplier extends Lambda implements Function0 {
    public static final HostPool$EpochMillisSupplier INSTANCE = new HostPool$EpochMillisSupplier();

    HostPool$EpochMillisSupplier() {
        super(0);
    }

    @Override
    public final Long invoke() {
        return System.currentTimeMillis();
    }
}
