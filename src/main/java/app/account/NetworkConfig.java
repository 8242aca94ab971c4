/*
 * Assembles the DNS resolvers used for network calls. These are two DNS-over-HTTPS resolvers
 * created lazily, a bootstrap resolver that wraps suppliers of both together with the system
 * resolver, and a hybrid resolver that chooses per host. The builder classes call back into the
 * static accessors here, and INSTANCE is declared first so it is already set when they run. Each
 * resolver is built at most once, on first use, under the lazy fields' default synchronization.
 */
package app.account;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import java.util.concurrent.TimeUnit;

public final class NetworkConfig {
    public static final NetworkConfig INSTANCE = new NetworkConfig();
    private static final Lazy cloudflareDnsLazy = LazyKt.lazy(CloudflareDnsBuilder.INSTANCE);
    private static final Lazy googleDnsLazy = LazyKt.lazy(GoogleDnsBuilder.INSTANCE);
    /**
     * Receives the Cloudflare supplier before the Google one, plus Dns.SYSTEM. The suppliers read
     * the lazy fields rather than holding built resolvers.
     */
    private static final Dns bootstrapDns = new ProviderDns(kotlin.collections.CollectionsKt.listOf(new FactoryDns[]{new FactoryDns(CloudflareDnsSupplier.INSTANCE), new FactoryDns(GoogleDnsSupplier.INSTANCE)}), Dns.SYSTEM, 0L, null, 12, null);
    // Hosts accepted by HostPolicy resolve through the DNS-over-HTTPS resolvers, all others through the system DNS.
    private static final Dns hybridDns = new Dns() {
        @Override
        public List lookup(String hostname) throws java.net.UnknownHostException {
            return (HostPolicy.INSTANCE.useSecureDns(hostname) ? NetworkConfig.getBootstrapDns() : Dns.SYSTEM).lookup(hostname);
        }
    };

    private NetworkConfig() {
    }

    public static final OkHttpClient clientForDns(NetworkConfig config) {
        return config.buildDnsClient();
    }

    public static final Dns cloudflareDns(NetworkConfig config) {
        return config.getCloudflareDns();
    }

    public static final Dns googleDns(NetworkConfig config) {
        return config.getGoogleDns();
    }

    // Short-timeout client used by the DNS-over-HTTPS resolvers.
    private final OkHttpClient buildDnsClient() {
        // Each call builds a new client, so the two resolvers don't share one. The whole call is
        // capped at 6 seconds, even though connect (3 s) and read (4 s) together would allow 7.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        return builder.connectTimeout(3L, unit).readTimeout(4L, unit).callTimeout(6L, unit).build();
    }

    private final Dns getCloudflareDns() {
        return (Dns) cloudflareDnsLazy.getValue();
    }

    private final Dns getGoogleDns() {
        return (Dns) googleDnsLazy.getValue();
    }

    public static Dns getBootstrapDns() {
        return bootstrapDns;
    }

    public final Dns getHybridDns() {
        return hybridDns;
    }
}
