/*
 * Retries gateway requests across the hosts in HostPool. For a known host with alternatives, it
 * walks pool.orderedHosts, rewriting the request's host for each attempt, and returns the first
 * response whose status isn't retryable. HostPool holds the shared host state: an IOException
 * marks its host down at once, while hosts that gave a retryable status are marked down only after
 * some host succeeds. If no host succeeds, the first retryable response is returned, otherwise the
 * collected IOException is thrown.
 */
package app.account;

import android.util.Log;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class GatewayFailoverInterceptor implements Interceptor {
   private final long timeoutMillis;
   private static final GatewayFailoverInterceptor.Companion Companion = new GatewayFailoverInterceptor.Companion((DefaultConstructorMarker)null);

   public GatewayFailoverInterceptor(long timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
   }

   public GatewayFailoverInterceptor(long timeoutMillis, int mask, DefaultConstructorMarker marker) {
      // Bit 1 of mask selects the default 5000 ms and ignores the passed value.
      this((mask & 1) != 0 ? 5000L : timeoutMillis);
   }

   @Override
   public Response intercept(Interceptor.Chain chain) {
      try {
         Intrinsics.checkNotNullParameter(chain, "chain");
         Request request = chain.request();
         // Lowercased with Locale.ROOT so pool lookups and the comparison with currentHost don't
         // depend on case or default locale.
         String host = request.url().host().toLowerCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(host, "toLowerCase(...)");
         HostPool pool = HostPool.INSTANCE;
         // Unknown hosts, or a pool with a single host, pass straight through with no failover.
         if (!pool.isKnownHost(host) || !pool.hasMultipleHosts()) {
            return chain.proceed(request);
         } else {
            RequestBody requestBody = request.body();
            // a one-shot body cannot be replayed against another host
            if (requestBody != null && requestBody.isOneShot()) {
               return chain.proceed(request);
            } else {
               List hosts = pool.orderedHosts(host);
               ArrayList<String> failed = new ArrayList<>(2);
               Iterator iterator = hosts.iterator();
               Response fallback = null;
               IOException lastErr = null;
               int index = 0;

               while (iterator.hasNext()) {
                  int nextIndex = index + 1;
                  String currentHost = (String)iterator.next();
                  boolean isLast = index == CollectionsKt.getLastIndex(hosts);
                  // The original host reuses the request as is; every other host gets a copy whose
                  // URL host is replaced.
                  Request currentReq = Intrinsics.areEqual(currentHost, host) ? request : request.newBuilder().url(request.url().newBuilder().host(currentHost).build()).build();
                  // every host but the last gets a shorter connect timeout
                  Interceptor.Chain attemptChain;
                  if (isLast) {
                     attemptChain = chain;
                  } else {
                     // Caps the chain's own value: 10000 becomes 5000 with the default, 3000 stays
                     // 3000, and 0 falls back to timeoutMillis.
                     long timeout = chain.connectTimeoutMillis() > 0 ? Math.min(chain.connectTimeoutMillis(), this.timeoutMillis) : this.timeoutMillis;
                     attemptChain = chain.withConnectTimeout((int)timeout, TimeUnit.MILLISECONDS);
                  }

                  try {
                     Response resp = attemptChain.proceed(currentReq);
                     // Any non-retryable status counts as success, including 404 or 500, and ends
                     // the loop.
                     if (!this.isRetryableStatus(resp.code())) {
                        // Hosts that answered with a retryable status are marked down only here,
                        // after another host has answered properly.
                        pool.clearDown(currentHost);
                        for (String failedHost : failed) {
                           pool.markDown(failedHost);
                        }

                        if (fallback != null) {
                           fallback.close();
                        }

                        // Logged only when the winning host is neither the first host nor the
                        // pool's primary host.
                        if (!Intrinsics.areEqual(currentHost, CollectionsKt.first(hosts)) && !Intrinsics.areEqual(currentHost, pool.primaryHostName())) {
                           this.logFailover((String)CollectionsKt.first(hosts), currentHost, lastErr, fallback);
                        }

                        return resp;
                     }

                     // keep a copy of the first retryable response in case no host answers
                     // properly; the response itself is closed so the next host can be asked
                     failed.add(currentHost);
                     if (fallback == null) {
                        fallback = resp.newBuilder().body(resp.peekBody(Long.MAX_VALUE)).build();
                     }
                     resp.close();
                  } catch (IOException e) {
                     // When the call was canceled, the error is thrown right away and the
                     // remaining hosts are skipped.
                     if (chain.call().isCanceled()) {
                        throw e;
                     }

                     pool.markDown(currentHost);
                     // The first IOException is kept, and later ones are passed to it through
                     // addSuppressed.
                     if (lastErr == null) {
                        lastErr = e;
                     } else {
                        kotlin.ExceptionsKt.addSuppressed(lastErr, e);
                     }
                  }

                  index = nextIndex;
               }

               if (fallback != null) {
                  return fallback;
               } else if (lastErr != null) {
                  throw lastErr;
               } else {
                  // Reached only if hosts yields no entries.
                  throw new IOException("gateway sem resposta");
               }
            }
         }
      } catch (Throwable thrown) {
         // Rethrows unchanged, so an IOException escapes even though intercept declares no checked
         // exceptions.
         throw rethrow(thrown);
      }
   }

   private final boolean isRetryableStatus(int code) {
      // Statuses 502 to 504, 520 to 527 and 530 count as retryable; for example, 526 moves on to
      // the next host, but 500 doesn't.
      return code == 502 || code == 503 || code == 504 || 520 <= code && code < 528 || code == 530;
   }

   private final void logFailover(String from, String to, IOException exc, Response failed) {
      HostPool pool = HostPool.INSTANCE;
      // When markTransition returns false, both the log line and the callback are skipped.
      if (!pool.markTransition(from, to)) {
         return;
      }

      // The reason is the exception's class name, else the HTTP status of the kept response, else
      // a fixed word.
      String reason;
      if (exc != null) {
         reason = exc.getClass().getSimpleName();
      } else if (failed != null) {
         reason = "HTTP " + failed.code();
      } else {
         reason = "falha";
      }

      int idx = pool.allHosts().indexOf(to);
      Log.i("GatewayFailover", "domínio do gateway: trocou para o reserva #" + idx + " (" + reason + ')');

      // A throwing callback is caught here, so reporting can't fail the request.
      try {
         kotlin.jvm.functions.Function1 callback = pool.getCallback();
         if (callback != null) {
            callback.invoke("reserva #" + idx + " · " + reason);
         }
      } catch (Throwable ignored) {
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
