/*
 * Wraps a list of DNS providers with the system resolver as fallback. A provider counts as failed
 * when it throws, or returns null or an empty list. retryAfter holds the state between lookups: 0
 * means providers are tried, and a future time means they are skipped.
 */
package app.account;

import java.net.UnknownHostException;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Dns;

// Tries each provider in turn; after all of them fail they are skipped for cacheMillis and the system resolver is used.
public final class ProviderDns implements Dns {
    private final List providers;
    private final Dns system;
    private final long cacheMillis;
    private final Function0 clock;
    /**
     * Volatile so a skip window set by one lookup thread is seen by the others. It starts at 0, so
     * the first lookup tries the providers.
     */
    private volatile long retryAfter;

    public ProviderDns(List providers, Dns system, long cacheMillis, Function0 clock) {
        Intrinsics.checkNotNullParameter(providers, "providers");
        Intrinsics.checkNotNullParameter(system, "system");
        Intrinsics.checkNotNullParameter(clock, "clock");
        this.providers = providers;
        this.system = system;
        this.cacheMillis = cacheMillis;
        this.clock = clock;
    }

    @Override
    public List lookup(String hostname) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        if (((Number) this.clock.invoke()).longValue() >= this.retryAfter) {
            for (Dns d : (List<Dns>) this.providers) {
                List r;
                try {
                    r = d.lookup(hostname);
                } catch (Throwable e) {
                    r = null;
                }

                if (r != null && !r.isEmpty()) {
                    this.retryAfter = 0L;
                    return r;
                }
            }

            // Example: with cacheMillis 90000, if every provider fails at time 1000, lookups until
            // 91000 go straight to the system resolver.
            this.retryAfter = ((Number) this.clock.invoke()).longValue() + this.cacheMillis;
        }

        // Reached both during the skip window and after every provider fails. An
        // UnknownHostException from the system resolver propagates to the caller.
        return this.system.lookup(hostname);
    }

    public ProviderDns(List providers, Dns system, long cacheMillis, Function0 clock, int mask, DefaultConstructorMarker marker) {
        // Bit 4 of mask gives cacheMillis a default of 90000 ms (90 seconds), and bit 8 gives the
        // default clock. Providers and system have no defaults, so callers must always pass them.
        this(providers, system, (mask & 4) != 0 ? 90000L : cacheMillis, (mask & 8) != 0 ? EpochMillisClock.INSTANCE : clock);
    }
}
