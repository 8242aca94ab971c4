package app.account;

import c4.q_2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CloudflareDnsSupplier extends Lambda implements Function0 {
    public static final CloudflareDnsSupplier INSTANCE = new CloudflareDnsSupplier();

    CloudflareDnsSupplier() {
        super(0);
    }

    @Override
    public final q_2 invoke() {
        return NetworkConfig.cloudflareDns(NetworkConfig.INSTANCE);
    }
}
