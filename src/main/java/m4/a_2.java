/*
 * Android platform variant of j_2, built by the companion only when j_2.a.h() is true and the API
 * level is 29 or higher. The constructor collects several m_2 socket adapters and keeps those that
 * report themselves available. For ALPN setup (e) and reading the negotiated protocol (g), the
 * first kept adapter whose a() accepts the socket does the work. Certificate-chain cleaning tries
 * n4.d_2 before the base class, and cleartext permission is answered by Android's
 * NetworkSecurityPolicy for the host.
 */
package m4;

import K3.DefaultConstructorMarker;
import K3.Intrinsics;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import n4.k_2;
import n4.l_2;
import n4.m_2;

import y3.CollectionsKt;

public final class a_2 extends j_2 {
    public static final a_3 e = new a_3(null);
    /**
     * Computed once at class load. a_3.a() returns null while it is false, leaving the caller to
     * choose another j_2.
     */
    private static final boolean f = j_2.a.h() && Build.VERSION.SDK_INT >= 29;
    private final List d;

    public a_2() {
        List candidates = CollectionsKt.n(n4.c_2.a.a(), new l_2(n4.h_2.f.d()), new l_2(k_2.a.a()), new l_2(n4.i_2.a.a()));
        List arrayList = new ArrayList();
        // Keep only the candidates that report themselves as available.
        for (Object candidate : candidates) {
            if (((m_2) candidate).c()) {
                arrayList.add(candidate);
            }
        }
        // The order of the list decides which adapter handles a socket that several of them
        // accept, because the first match is used.
        this.d = arrayList;
    }

    public static final boolean p() {
        return f;
    }

    @Override
    public p4.c_2 c(X509TrustManager trustManager) {
        Intrinsics.e(trustManager, "trustManager");
        p4.c_2 result = n4.d_2.d.a(trustManager);
        // Uses the base-class result only when n4.d_2 cannot build one for this trust manager.
        return result == null ? super.c(trustManager) : result;
    }

    /**
     * When no adapter accepts the socket, it is left unchanged and no protocols are offered.
     */
    @Override
    public void e(SSLSocket sslSocket, String hostname, List protocols) {
        Object candidate;
        Intrinsics.e(sslSocket, "sslSocket");
        Intrinsics.e(protocols, "protocols");
        Iterator it = this.d.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((m_2) candidate).a(sslSocket)) {
                break;
            }
        }
        m_2 match = (m_2) candidate;
        if (match != null) match.d(sslSocket, hostname, protocols);
    }

    @Override
    public String g(SSLSocket sslSocket) {
        Object candidate;
        Intrinsics.e(sslSocket, "sslSocket");
        Iterator it = this.d.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((m_2) candidate).a(sslSocket)) {
                break;
            }
        }
        m_2 match = (m_2) candidate;
        // Null means either no adapter matched or the matching one reported no protocol.
        return match != null ? match.b(sslSocket) : null;
    }

    @Override
    public boolean i(String hostname) {
        Intrinsics.e(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static final class a_3 {
        private a_3() {
        }

        public final j_2 a() {
            if (b()) {
                return new a_2();
            }
            return null;
        }

        public final boolean b() {
            return a_2.p();
        }

        public a_3(DefaultConstructorMarker marker) {
            this();
        }
    }
}
