/*
 * Default clock for ProviderDns: returns System.currentTimeMillis() as a Long, the unit that
 * cacheMillis and retryAfter use.
 */
package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EpochMillisClock extends Lambda implements Function0 {
    public static final EpochMillisClock INSTANCE = new EpochMillisClock();

    EpochMillisClock() {
        super(0);
    }

    @Override
    public final Long invoke() {
        return System.currentTimeMillis();
    }
}
