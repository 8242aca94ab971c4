/*
 * Hands out the Google resolver by reading NetworkConfig's lazy field, so repeated calls share one
 * instance created on first use.
 */
package app.account;

import okhttp3.Dns;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GoogleDnsSupplier extends Lambda implements Function0 {
    public static final GoogleDnsSupplier INSTANCE = new GoogleDnsSupplier();

    GoogleDnsSupplier() {
        super(0);
    }

    @Override
    public final Dns invoke() {
        return NetworkConfig.googleDns(NetworkConfig.INSTANCE);
    }
}
