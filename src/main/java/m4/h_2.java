/*
 * Configures and reads ALPN on TLS sockets through the JDK 9+ SSLParameters and SSLSocket API. The
 * static block decides once whether that API exists, and the nested factory builds an instance
 * only in that case. configureTlsExtensions offers protocols from alpnProtocolNames(protocols), and getSelectedProtocol returns the negotiated
 * protocol or null.
 */
package m4;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;
import okhttp3.internal.platform.Platform;

import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class h_2 extends Platform {
    public static final h_2.a_2 d = new h_2.a_2(null);
    private static final boolean e;

    static {
        String property = System.getProperty("java.specification.version");
        boolean available = false;
        // A spec version such as "11" becomes 11, and anything at 9 or above counts as supporting
        // ALPN.
        Integer version = property != null ? StringsKt.toIntOrNull(property) : null;
        if (version != null) {
            if (version.intValue() >= 9) {
                available = true;
            }
        } else {
            // No numeric version: probe for the method directly.
            try {
                SSLSocket.class.getMethod("getApplicationProtocol", (Class<?>[]) new Class[0]);
                available = true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        e = available;
    }

    public static final boolean p() {
        return e;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        // Changes to the parameters object take effect only once it is passed back through
        // setSSLParameters, hence the read-modify-write.
        sslParameters.setApplicationProtocols((String[]) Platform.Companion.alpnProtocolNames(protocols).toArray(new String[0]));
        sslSocket.setSSLParameters(sslParameters);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        try {
            String applicationProtocol = sslSocket.getApplicationProtocol();
            // Null or empty means no protocol has been agreed, and both become null for the
            // caller.
            if (!(applicationProtocol == null || Intrinsics.areEqual(applicationProtocol, ""))) return applicationProtocol;
            return null;
        } catch (UnsupportedOperationException ignored) {
            return null;
        }
    }

    public static final class a_2 {
        private a_2() {
        }

        /**
         * Returns null when the API is missing, so callers must check before use.
         */
        public final h_2 a() {
            if (b()) {
                return new h_2();
            }
            return null;
        }

        public final boolean b() {
            return h_2.p();
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }
    }
}
