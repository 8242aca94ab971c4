/*
 * Holds one shared OkHttpClient, built by ClientFactory on the first getClient call and reused
 * after that. Kotlin's default lazy mode synchronizes, so concurrent first callers get the same
 * client.
 */
package app.account;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

public final class ClientProvider {
    private static final Lazy lazyClient;

    public static final ClientProvider INSTANCE = new ClientProvider();

    private ClientProvider() {
    }

    private final OkHttpClient resolveClient() {
        return (OkHttpClient) lazyClient.getValue();
    }

    static {
        lazyClient = LazyKt.lazy(ClientFactory.INSTANCE);
    }

    public final OkHttpClient getClient() {
        return this.resolveClient();
    }
}
