/*
 * Builds the DNS-over-HTTPS resolver for Google's public endpoint in the same way as the
 * Cloudflare builder, with the short-timeout client from NetworkConfig. It runs at most once, from
 * NetworkConfig's lazy field, and rethrows builder failures unchanged.
 */
package app.account;

import okhttp3.HttpUrl;
import okhttp3.dnsoverhttps.DnsOverHttps;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

final class GoogleDnsBuilder extends Lambda implements Function0 {
    public static final GoogleDnsBuilder INSTANCE = new GoogleDnsBuilder();

    GoogleDnsBuilder() {
        super(0);
    }

    @Override
    public final DnsOverHttps invoke() {
        try {
            DnsOverHttps.Builder builder = new DnsOverHttps.Builder().client(NetworkConfig.clientForDns(NetworkConfig.INSTANCE)).url(HttpUrl.get("https://dns.google/dns-query"));
            // Literal bootstrap addresses let the resolver connect to dns.google without first
            // resolving that name; parsing a literal does no lookup.
            InetAddress[] inetAddressArr = new InetAddress[2];
            inetAddressArr[0] = InetAddress.getByName("8.8.8.8");
            inetAddressArr[1] = InetAddress.getByName("8.8.4.4");
            // includeIPv6(true) asks for IPv6 addresses as well as IPv4 ones.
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
