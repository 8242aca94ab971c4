/*
 * OkHttp interceptor that resends a request when it fails with an IOException or comes back with
 * status 502, 503 or 504, sleeping on the calling thread between attempts. A request is tried up
 * to maxRetries + 1 times, and the pause before retry n is backoffDelays[n-1]. The last attempt's
 * response is returned whatever its status, and the last attempt's IOException is rethrown.
 */
package app.account;

import android.util.Log;

import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.util.Set;

public final class RetryInterceptor implements Interceptor {
    private static final DefaultArgsMarker DEFAULT_ARGS_MARKER = new DefaultArgsMarker(null);
    private static final Set<Integer> retryableCodes = SetsKt.setOf(new Integer[]{502, 503, 504});
    private final long[] backoffDelays;
    private final int maxRetries;

    private static final class DefaultArgsMarker {
        private DefaultArgsMarker() {
        }

        public DefaultArgsMarker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public RetryInterceptor(int maxRetries, long[] backoffMs) {
        this.maxRetries = maxRetries;
        this.backoffDelays = backoffMs;
    }

    /**
     * Bit 1 of mask gives 2 retries and bit 2 gives delays of 400 and 1000 ms. So mask 3 means
     * three tries, with pauses of 400 ms and then 1000 ms.
     */
    public RetryInterceptor(int maxRetries, long[] backoffMs, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 2 : maxRetries, (mask & 2) != 0 ? new long[]{400L, 1000L} : backoffMs);
    }

    private final void pause(long delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException unused) {
            // Restores the interrupt flag that sleep cleared so the caller can still see the
            // interruption. The retry then goes ahead without the full delay.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            int lastAttempt = this.maxRetries;
            IOException iOException = null;
            if (lastAttempt >= 0) {
                int i = 0;
                while (true) {
                    // With maxRetries 2 and delays {400, 1000}, attempt 0 goes out at once,
                    // attempt 1 after 400 ms and attempt 2 after 1000 ms. A non-empty delay array
                    // is needed once any retry happens, since ArraysKt.last throws on an empty
                    // one.
                    if (i > 0) {
                        int delayIndex = i - 1;
                        // Past the end of the backoff table the last delay is reused.
                        pause(delayIndex >= 0 && delayIndex <= ArraysKt.getLastIndex(this.backoffDelays)
                                ? this.backoffDelays[delayIndex] : ArraysKt.last(this.backoffDelays));
                        Log.i("RetryInterceptor", "retry " + i + "/" + this.maxRetries + " — " + request.url().encodedPath());
                    }
                    try {
                        Response response = chain.proceed(request);
                        if (!retryableCodes.contains(response.code()) || i >= this.maxRetries) {
                            return response;
                        }
                        // Closes the discarded response before retrying so its connection is
                        // released.
                        response.close();
                    } catch (Exception e) {
                        // Only IOExceptions are retried; any other exception ends the loop at
                        // once.
                        if (!(e instanceof IOException)) {
                            throw e;
                        }
                        iOException = (IOException) e;
                        if (i >= this.maxRetries) {
                            throw iOException;
                        }
                    }
                    if (i == lastAttempt) {
                        break;
                    }
                    i++;
                }
            }
            // Reached only when maxRetries is negative, because the attempt numbered maxRetries
            // always returns or throws. In that case no request is sent at all.
            throw iOException == null ? new IOException("retry esgotado") : iOException;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that the interface does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
