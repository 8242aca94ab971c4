package app.account;

import com.torverex.network.AppAccountResponse;
import com.torverex.network.DemoRequest;
import com.torverex.network.RechargeRequest;

import kotlin.coroutines.Continuation;

public interface AccountApi {
    AccountApiProvider PROVIDER = AccountApiProvider.INSTANCE;

    @retrofit2.http.POST("account.php")
    Object postDemoAccount(@retrofit2.http.Query("action") String str, @retrofit2.http.Body DemoRequest demoRequest, Continuation<? super AppAccountResponse> continuation);

    @retrofit2.http.POST("account.php")
    Object postRecharge(@retrofit2.http.Query("action") String str, @retrofit2.http.Body RechargeRequest rechargeRequest, Continuation<? super AppAccountResponse> continuation);

    final class AccountApiProvider {
        static final AccountApiProvider INSTANCE = new AccountApiProvider();

        private AccountApiProvider() {
        }

        public final AccountApi create() {
            Object api = new retrofit2.Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(AccountApi.class);
            return (AccountApi) api;
        }
    }

    abstract class AccountApiDefaults {
        public static Object postDemoAccount$default(AccountApi accountApi, String str, DemoRequest demoRequest, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: demo");
            }
            if ((i & 1) != 0) {
                str = "demo";
            }
            return accountApi.postDemoAccount(str, demoRequest, continuation);
        }

        public static Object postRecharge$default(AccountApi accountApi, String str, RechargeRequest rechargeRequest, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: recharge");
            }
            if ((i & 1) != 0) {
                str = "recharge";
            }
            return accountApi.postRecharge(str, rechargeRequest, continuation);
        }
    }
}
