/*
 * Declares the pairing calls as Retrofit suspend functions; the Continuation parameter carries
 * each call's result back to the caller. All three POST to the same relative path pair.php and
 * differ only in the action query parameter and in their request and response types.
 * PairApiDefaults supplies the matching action when the caller leaves it out, so callers usually
 * reach the endpoints through it.
 */
package app.account;

import com.torverex.network.PairClaimRequest;
import com.torverex.network.PairClaimResponse;
import com.torverex.network.PairStartRequest;
import com.torverex.network.PairStartResponse;
import com.torverex.network.PairStatusRequest;
import com.torverex.network.PairStatusResponse;

import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PairApi {
    @POST("pair.php")
    Object postStatus(@Query("action") String action, @Body PairStatusRequest request, Continuation<? super PairStatusResponse> continuation);

    @POST("pair.php")
    Object postStart(@Query("action") String action, @Body PairStartRequest request, Continuation<? super PairStartResponse> continuation);

    @POST("pair.php")
    Object postClaim(@Query("action") String action, @Body PairClaimRequest request, Continuation<? super PairClaimResponse> continuation);

    // Calls with the default "action" value for each endpoint.
    public abstract static class PairApiDefaults {
        /**
         * When bit 1 of mask is set, action was omitted and becomes "status"; other bits are
         * ignored. A non-null marker is rejected with UnsupportedOperationException instead of
         * making the call.
         */
        public static Object postStatus(PairApi api, String action, PairStatusRequest request, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: status");
            } else {
                if ((mask & 1) != 0) {
                    action = "status";
                }

                return api.postStatus(action, request, continuation);
            }
        }

        /**
         * Same rules as postStatus, with "start" as the default action.
         */
        public static Object postStart(PairApi api, String action, PairStartRequest request, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
            } else {
                if ((mask & 1) != 0) {
                    action = "start";
                }

                return api.postStart(action, request, continuation);
            }
        }

        /**
         * Same rules again, with "claim" as the default action.
         */
        public static Object postClaim(PairApi api, String action, PairClaimRequest request, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: claim");
            } else {
                if ((mask & 1) != 0) {
                    action = "claim";
                }

                return api.postClaim(action, request, continuation);
            }
        }
    }
}
