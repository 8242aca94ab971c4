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

import c4.w_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class GatewayFailoverInterceptor implements w_2 {
   private final long timeoutMillis;
   private static final GatewayFailoverInterceptor.Companion Companion = new GatewayFailoverInterceptor.Companion((K3.g_2)null);

   public GatewayFailoverInterceptor(long timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
   }

   // $FF: synthetic method
   public GatewayFailoverInterceptor(long timeoutMillis, int mask, K3.g_2 marker) {
      // Bit 1 of mask selects the default 5000 ms and ignores the passed value.
      this((mask & 1) != 0 ? 5000L : timeoutMillis);
   }

   @Override
   public c4.D_2 intercept(w_2.a_2 chain) {
      try {
         K3.k_2.e(chain, "chain");
         c4.B_2 request = chain.b();
         // Lowercased with Locale.ROOT so pool lookups and the comparison with currentHost don't
         // depend on case or default locale.
         String host = request.j().i().toLowerCase(Locale.ROOT);
         K3.k_2.d(host, "toLowerCase(...)");
         HostPool pool = HostPool.INSTANCE;
         // Unknown hosts, or a pool with a single host, pass straight through with no failover.
         if (!pool.isKnownHost(host) || !pool.hasMultipleHosts()) {
            return chain.a(request);
         } else {
            c4.C_2 requestBody = request.a();
            // a one-shot body cannot be replayed against another host
            if (requestBody != null && requestBody.f()) {
               return chain.a(request);
            } else {
               List hosts = pool.orderedHosts(host);
               ArrayList<String> failed = new ArrayList<>(2);
               Iterator iterator = hosts.iterator();
               c4.D_2 fallback = null;
               IOException lastErr = null;
               int index = 0;

               while (iterator.hasNext()) {
                  int nextIndex = index + 1;
                  String currentHost = (String)iterator.next();
                  boolean isLast = index == y3.o.l(hosts);
                  // The original host reuses the request as is; every other host gets a copy whose
                  // URL host is replaced.
                  c4.B_2 currentReq = K3.k_2.a(currentHost, host) ? request : request.h().l(request.j().k().g(currentHost).c()).b();
                  // every host but the last gets a shorter connect timeout
                  w_2.a_2 attemptChain;
                  if (isLast) {
                     attemptChain = chain;
                  } else {
                     // Caps the chain's own value: 10000 becomes 5000 with the default, 3000 stays
                     // 3000, and 0 falls back to timeoutMillis.
                     long timeout = chain.c() > 0 ? Math.min(chain.c(), this.timeoutMillis) : this.timeoutMillis;
                     attemptChain = chain.d((int)timeout, TimeUnit.MILLISECONDS);
                  }

                  try {
                     c4.D_2 resp = attemptChain.a(currentReq);
                     // Any non-retryable status counts as success, including 404 or 500, and ends
                     // the loop.
                     if (!this.isRetryableStatus(resp.p())) {
                        // Hosts that answered with a retryable status are marked down only here,
                        // after another host has answered properly.
                        pool.clearDown(currentHost);
                        for (String failedHost : failed) {
                           pool.markDown(failedHost);
                        }

                        if (fallback != null) {
                           fallback.close();
                        }

                        // Logged only when the winning host is neither y3.o.O(hosts) nor the
                        // pool's primary host.
                        if (!K3.k_2.a(currentHost, y3.o.O(hosts)) && !K3.k_2.a(currentHost, pool.primaryHostName())) {
                           this.logFailover((String)y3.o.O(hosts), currentHost, lastErr, fallback);
                        }

                        return resp;
                     }

                     // keep the first retryable response in case no host answers properly
                     failed.add(currentHost);
                     if (fallback == null) {
                        fallback = resp;
                     } else {
                        resp.close();
                     }
                  } catch (IOException e) {
                     // When chain.call().h() is true, the error is thrown right away and the
                     // remaining hosts are skipped.
                     if (chain.call().h()) {
                        throw e;
                     }

                     pool.markDown(currentHost);
                     // The first IOException is kept, and later ones are passed to it through
                     // x3.a_2.a.
                     if (lastErr == null) {
                        lastErr = e;
                     } else {
                        x3.a_2.a(lastErr, e);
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

   private final void logFailover(String from, String to, IOException exc, c4.D_2 failed) {
      HostPool pool = HostPool.INSTANCE;
      // When recordTransition returns false, both the log line and the callback are skipped.
      if (!pool.recordTransition(from, to)) {
         return;
      }

      // The reason is the exception's class name, else the HTTP status of the kept response, else
      // a fixed word.
      String reason;
      if (exc != null) {
         reason = exc.getClass().getSimpleName();
      } else if (failed != null) {
         reason = "HTTP " + failed.p();
      } else {
         reason = "falha";
      }

      int idx = pool.allHosts().indexOf(to);
      Log.i("GatewayFailover", "domínio do gateway: trocou para o reserva #" + idx + " (" + reason + ')');

      // A throwing callback is caught here, so reporting can't fail the request.
      try {
         x3.n_2.a_2 resultCompanion = x3.n_2.f;
         J3.l_2 callback = pool.getCallback();
         x3.v_2 unit;
         if (callback != null) {
            callback.invoke("reserva #" + idx + " · " + reason);
            unit = x3.v_2.a;
         } else {
            unit = null;
         }

         x3.n_2.b(unit);
      } catch (Throwable e) {
         x3.n_2.a_2 resultCompanion = x3.n_2.f;
         x3.n_2.b(x3.o.a(e));
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static final class Companion {
      private Companion() {
      }

      // $FF: synthetic method
      public Companion(K3.g_2 marker) {
         this();
      }
   }
}
