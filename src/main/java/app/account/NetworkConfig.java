package app.account;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NetworkConfig {
    public static final NetworkConfig INSTANCE = new NetworkConfig();
    private static final Lazy cloudflareDnsLazy = LazyKt.lazy(CloudflareDnsBuilder.INSTANCE);
    private static final Lazy googleDnsLazy = LazyKt.lazy(GoogleDnsBuilder.INSTANCE);
    private static final c4.q_2 bootstrapDns = new ProviderDns(y3.o.m(new FactoryDns[]{new FactoryDns(CloudflareDnsSupplier.INSTANCE), new FactoryDns(GoogleDnsSupplier.INSTANCE)}), c4.q_2.b, 0L, null, 12, null);
    // Hosts accepted by HostPolicy resolve through the DNS-over-HTTPS resolvers, all others through the system DNS.
    private static final c4.q_2 hybridDns = new c4.q_2() {
        @Override
        public List a(String hostname) {
            return (HostPolicy.INSTANCE.useSecureDns(hostname) ? NetworkConfig.INSTANCE.getBootstrapDns() : c4.q_2.b).a(hostname);
        }
    };

    private NetworkConfig() {
    }

    public static final c4.z_2 clientForDns(NetworkConfig config) {
        return config.buildDnsClient();
    }

    public static final c4.q_2 cloudflareDns(NetworkConfig config) {
        return config.getCloudflareDns();
    }

    public static final c4.q_2 googleDns(NetworkConfig config) {
        return config.getGoogleDns();
    }

    // Short-timeout client used by the DNS-over-HTTPS resolvers.
    private final c4.z_2 buildDnsClient() {
        c4.z_2.a_2 builder = new c4.z_2.a_2();
        TimeUnit unit = TimeUnit.SECONDS;
        return builder.d(3L, unit).N(4L, unit).c(6L, unit).b();
    }

    private final c4.q_2 getCloudflareDns() {
        return (c4.q_2) cloudflareDnsLazy.getValue();
    }

    private final c4.q_2 getGoogleDns() {
        return (c4.q_2) googleDnsLazy.getValue();
    }

    public final c4.q_2 getBootstrapDns() {
        return bootstrapDns;
    }

    public final c4.q_2 getHybridDns() {
        return hybridDns;
    }
}
