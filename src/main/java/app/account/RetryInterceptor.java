package app.account;

import android.util.Log;

import c4.B_2;
import c4.D_2;
import c4.w_2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.util.Set;

public final class RetryInterceptor implements w_2 {
    private static final DefaultArgsMarker DEFAULT_ARGS_MARKER = new DefaultArgsMarker(null);
    private static final Set<Integer> retryableCodes = y3.K_2.f(new Integer[]{502, 503, 504});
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

    public RetryInterceptor(int i, long[] jArr, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? 2 : i, (i2 & 2) != 0 ? new long[]{400L, 1000L} : jArr);
    }

    private final void pause(long delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException unused) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public D_2 intercept(w_2.a_2 chain) {
        try {
            B_2 request = chain.b();
            int lastAttempt = this.maxRetries;
            IOException iOException = null;
            if (lastAttempt >= 0) {
                int i = 0;
                while (true) {
                    if (i > 0) {
                        int delayIndex = i - 1;
                        // Past the end of the backoff table the last delay is reused.
                        pause(delayIndex >= 0 && delayIndex <= y3.i_2.w(this.backoffDelays)
                                ? this.backoffDelays[delayIndex] : y3.i_2.H(this.backoffDelays));
                        Log.i("RetryInterceptor", "retry " + i + "/" + this.maxRetries + " — " + request.j().d());
                    }
                    try {
                        D_2 response = chain.a(request);
                        if (!retryableCodes.contains(response.p()) || i >= this.maxRetries) {
                            return response;
                        }
                        response.close();
                    } catch (Exception e) {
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
