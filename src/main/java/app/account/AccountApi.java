/*
 * Declares Retrofit endpoints that post demo-account and recharge requests to account.php, with
 * Gson decoding each reply into an AppAccountResponse. The Continuation parameter makes each
 * method a suspending call that Retrofit runs through Kotlin coroutines. Callers get an
 * implementation through PROVIDER.create(). The static helpers in AccountApiDefaults fill in the
 * action query when a caller leaves it out.
 */
package app.account;

import com.torverex.network.AppAccountResponse;
import com.torverex.network.DemoRequest;
import com.torverex.network.RechargeRequest;

import kotlin.coroutines.Continuation;

public interface AccountApi {
    AccountApiProvider PROVIDER = AccountApiProvider.INSTANCE;

    @retrofit2.http.POST("account.php")
    Object postDemoAccount(@retrofit2.http.Query("action") String action, @retrofit2.http.Body DemoRequest demoRequest, Continuation<? super AppAccountResponse> continuation);

    @retrofit2.http.POST("account.php")
    Object postRecharge(@retrofit2.http.Query("action") String action, @retrofit2.http.Body RechargeRequest rechargeRequest, Continuation<? super AppAccountResponse> continuation);

    final class AccountApiProvider {
        static final AccountApiProvider INSTANCE = new AccountApiProvider();

        private AccountApiProvider() {
        }

        /**
         * Builds a new Retrofit instance on every call, using the base URL from StringTable.shared
         * and the client from ClientProvider, so callers that want a single instance should keep
         * the result.
         */
        public final AccountApi create() {
            return new retrofit2.Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(AccountApi.class);
        }
    }

    abstract class AccountApiDefaults {
        /**
         * Bit 1 of mask marks action as omitted, so mask 1 sends action=demo and mask 0 keeps the
         * caller's value. A non-null marker is rejected before any request is made.
         */
        public static Object postDemoAccount$default(AccountApi accountApi, String action, DemoRequest demoRequest, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: demo");
            }
            if ((mask & 1) != 0) {
                action = "demo";
            }
            return accountApi.postDemoAccount(action, demoRequest, continuation);
        }

        /**
         * Same scheme as postDemoAccount$default, with "recharge" as the action filled in when bit
         * 1 of mask is set.
         */
        public static Object postRecharge$default(AccountApi accountApi, String action, RechargeRequest rechargeRequest, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: recharge");
            }
            if ((mask & 1) != 0) {
                action = "recharge";
            }
            return accountApi.postRecharge(action, rechargeRequest, continuation);
        }
    }
}
