/*
 * Builds the shared OkHttpClient. It sets DNS to NetworkConfig's bootstrap resolver and turns off
 * OkHttp's own retry on connection failure.
 */
package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

final class ClientFactory extends Lambda implements Function0 {
    public static final ClientFactory INSTANCE = new ClientFactory();

    ClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Application interceptors run in the order added, each wrapping the ones after it: retry,
        // then failover, then the logger at level NONE, then the User-Agent setter, and last the
        // server override, which sends each attempt to the configured machine when one is set.
        return new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(0, null, 3, null)).addInterceptor(new GatewayFailoverInterceptor(0L, 1, null)).addInterceptor(logger).addInterceptor(UserAgentInterceptor.INSTANCE).addInterceptor(ServerOverride.INSTANCE).retryOnConnectionFailure(false).dns(NetworkConfig.getBootstrapDns()).build();
    }
}
