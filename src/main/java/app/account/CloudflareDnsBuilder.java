package app.account;

import d4.b_2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

final class CloudflareDnsBuilder extends Lambda implements Function0 {
    public static final CloudflareDnsBuilder INSTANCE = new CloudflareDnsBuilder();

    CloudflareDnsBuilder() {
        super(0);
    }

    @Override
    public final b_2 invoke() {
        try {
            b_2.a_2 builder = new b_2.a_2().d(NetworkConfig.clientForDns(NetworkConfig.INSTANCE)).i(c4.v_2.k.d("https://cloudflare-dns.com/dns-query"));
            InetAddress[] inetAddressArr = new InetAddress[2];
            inetAddressArr[0] = InetAddress.getByName("1.1.1.1");
            inetAddressArr[1] = InetAddress.getByName("1.0.0.1");
            return builder.b(inetAddressArr).h(true).c();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that invoke() does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
