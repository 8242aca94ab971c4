/*
 * Replaces any User-Agent on every request with one fixed value, since header() overwrites earlier
 * values. Every call to proceed by an earlier interceptor passes through here again.
 */
package app.account;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    public static final UserAgentInterceptor INSTANCE = new UserAgentInterceptor();

    private UserAgentInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        return chain.proceed(chain.request().newBuilder().header("User-Agent", "Dalvik/2.1.0 (Linux; U; Android)").build());
    }
}
