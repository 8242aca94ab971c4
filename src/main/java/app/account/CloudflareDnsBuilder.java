/*
 * Builds the DNS-over-HTTPS resolver that queries Cloudflare's public endpoint, using the
 * short-timeout client from NetworkConfig. NetworkConfig runs it at most once through a lazy
 * field, and any failure from the builder is rethrown unchanged.
 */
package app.account;

import okhttp3.HttpUrl;
import okhttp3.dnsoverhttps.DnsOverHttps;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

final class CloudflareDnsBuilder extends Lambda implements Function0 {
    public static final CloudflareDnsBuilder INSTANCE = new CloudflareDnsBuilder();

    CloudflareDnsBuilder() {
        super(0);
    }

    @Override
    public final DnsOverHttps invoke() {
        try {
            DnsOverHttps.Builder builder = new DnsOverHttps.Builder().client(NetworkConfig.clientForDns(NetworkConfig.INSTANCE)).url(HttpUrl.get("https://cloudflare-dns.com/dns-query"));
            // The endpoint addresses are given as literals so the resolver can reach its own host
            // without a prior DNS lookup; getByName on a literal only parses it.
            InetAddress[] inetAddressArr = new InetAddress[2];
            inetAddressArr[0] = InetAddress.getByName("1.1.1.1");
            inetAddressArr[1] = InetAddress.getByName("1.0.0.1");
            // includeIPv6(true) makes lookups also ask for AAAA records.
            return builder.bootstrapDnsHosts(inetAddressArr).includeIPv6(true).build();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that invoke() does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
