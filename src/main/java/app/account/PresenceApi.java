/*
 * Declares the presence heartbeat, a suspend POST to presence.php with the action in the query,
 * plus a factory that builds the service. Companion points at the factory, so callers write
 * PresenceApi.Companion.create().
 */
package app.account;

import com.torverex.network.PresenceBeatRequest;
import com.torverex.network.PresenceResponse;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PresenceApi {
    PresenceApiFactory Companion = PresenceApiFactory.INSTANCE;

    @POST("presence.php")
    Object beat(@Query("action") String action, @Body PresenceBeatRequest request, Continuation<? super PresenceResponse> continuation);

    // Calls with the default "action" value.
    public abstract static class PresenceApiDefaults {
        /**
         * When bit 1 of mask is set, action becomes "beat". A non-null marker throws instead of
         * calling.
         */
        public static Object beat(PresenceApi api, String action, PresenceBeatRequest request, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: beat");
            } else {
                if ((mask & 1) != 0) {
                    action = "beat";
                }

                return api.beat(action, request, continuation);
            }
        }
    }

    final class PresenceApiFactory {
        static final PresenceApiFactory INSTANCE = new PresenceApiFactory();

        private PresenceApiFactory() {
        }

        /**
         * Builds a new Retrofit on every call. The base URL is StringTable's main value, not
         * HostPool.preferredUrl. Retrofit requires that base URL to end with "/", and it resolves
         * presence.php against it.
         */
        public final PresenceApi create() {
            // The shared client is used, so these requests also pass through its retry, failover
            // and User-Agent interceptors.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
            PresenceApi api = retrofit.create(PresenceApi.class);
            Intrinsics.checkNotNullExpressionValue(api, "create(...)");
            return api;
        }
    }
}
