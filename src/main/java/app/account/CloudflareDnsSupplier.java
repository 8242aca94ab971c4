/*
 * Supplies the Cloudflare resolver by reading NetworkConfig's lazy field, so every call returns
 * the same instance, built on first use.
 */
package app.account;

import okhttp3.Dns;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CloudflareDnsSupplier extends Lambda implements Function0 {
    public static final CloudflareDnsSupplier INSTANCE = new CloudflareDnsSupplier();

    CloudflareDnsSupplier() {
        super(0);
    }

    @Override
    public final Dns invoke() {
        return NetworkConfig.cloudflareDns(NetworkConfig.INSTANCE);
    }
}
