/*
 * Android platform variant of Platform, built by the companion only when Platform.Companion.isAndroid() is true and the API
 * level is 29 or higher. The constructor collects several SocketAdapter socket adapters and keeps those that
 * report themselves available. For ALPN setup and reading the negotiated protocol, the
 * first kept adapter that matches the socket does the work. Certificate-chain cleaning tries
 * AndroidCertificateChainCleaner before the base class, and cleartext permission is answered by Android's
 * NetworkSecurityPolicy for the host.
 */
package m4;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.tls.CertificateChainCleaner;

import kotlin.collections.CollectionsKt;

public final class a_2 extends Platform {
    public static final a_3 e = new a_3(null);
    /**
     * Computed once at class load. a_3.a() returns null while it is false, leaving the caller to
     * choose another Platform.
     */
    private static final boolean f = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;
    private final List d;

    public a_2() {
        List candidates = CollectionsKt.listOfNotNull(Android10SocketAdapter.Companion.buildIfSupported(), new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory()), new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory()), new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory()));
        List arrayList = new ArrayList();
        // Keep only the candidates that report themselves as available.
        for (Object candidate : candidates) {
            if (((SocketAdapter) candidate).isSupported()) {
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
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        Intrinsics.checkNotNullParameter(trustManager, "trustManager");
        CertificateChainCleaner result = AndroidCertificateChainCleaner.Companion.buildIfSupported(trustManager);
        // Uses the base-class result only when AndroidCertificateChainCleaner cannot build one for this trust manager.
        return result == null ? super.buildCertificateChainCleaner(trustManager) : result;
    }

    /**
     * When no adapter accepts the socket, it is left unchanged and no protocols are offered.
     */
    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) {
        Object candidate;
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        Iterator it = this.d.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((SocketAdapter) candidate).matchesSocket(sslSocket)) {
                break;
            }
        }
        SocketAdapter match = (SocketAdapter) candidate;
        if (match != null) match.configureTlsExtensions(sslSocket, hostname, protocols);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        Object candidate;
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Iterator it = this.d.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((SocketAdapter) candidate).matchesSocket(sslSocket)) {
                break;
            }
        }
        SocketAdapter match = (SocketAdapter) candidate;
        // Null means either no adapter matched or the matching one reported no protocol.
        return match != null ? match.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static final class a_3 {
        private a_3() {
        }

        public final Platform a() {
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
