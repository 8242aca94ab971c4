package app.account;

import d4.b_2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

final class GoogleDnsBuilder extends Lambda implements Function0 {
    public static final GoogleDnsBuilder INSTANCE = new GoogleDnsBuilder();

    GoogleDnsBuilder() {
        super(0);
    }

    @Override
    public final b_2 invoke() {
        try {
            b_2.a_2 builder = new b_2.a_2().d(NetworkConfig.clientForDns(NetworkConfig.INSTANCE)).i(c4.v_2.k.d("https://dns.google/dns-query"));
            InetAddress[] inetAddressArr = new InetAddress[2];
            inetAddressArr[0] = InetAddress.getByName("8.8.8.8");
            inetAddressArr[1] = InetAddress.getByName("8.8.4.4");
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
