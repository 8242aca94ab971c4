/*
 * Default clock for ProviderDns: returns System.currentTimeMillis() as a Long, the unit that
 * cacheMillis and retryAfter use.
 */
package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ProviderDns$EpochMillisClock extends Lambda implements Function0 {
    public static final ProviderDns$EpochMillisClock INSTANCE = new ProviderDns$EpochMillisClock();

    ProviderDns$EpochMillisClock() {
        super(0);
    }

    @Override
    public final Long invoke() {
        return System.currentTimeMillis();
    }
}
