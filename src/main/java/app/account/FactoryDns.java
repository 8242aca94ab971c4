/*
 * Delays choosing a resolver until a lookup happens. The factory is invoked on every lookup and
 * its result is not cached, and any UnknownHostException from that resolver passes through
 * unchanged.
 */
package app.account;

import java.net.UnknownHostException;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Dns;

// Resolves through a Dns created on demand by the given factory.
final class FactoryDns implements Dns {
    private final Function0 factory;

    public FactoryDns(Function0 make) {
        Intrinsics.checkNotNullParameter(make, "make");
        this.factory = make;
    }

    @Override
    public List lookup(String hostname) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        return ((Dns) this.factory.invoke()).lookup(hostname);
    }
}
