package app.account;

import com.torverex.network.AppAccountResponse;
import com.torverex.network.DemoRequest;
import com.torverex.network.RechargeRequest;

import kotlin.coroutines.Continuation;

public interface AccountApi {
    AccountApiProvider PROVIDER = AccountApiProvider.INSTANCE;

    @v4.o("account.php")
    Object postDemoAccount(@v4.t_2("action") String str, @v4.a_2 DemoRequest demoRequest, Continuation<? super AppAccountResponse> continuation);

    @v4.o("account.php")
    Object postRecharge(@v4.t_2("action") String str, @v4.a_2 RechargeRequest rechargeRequest, Continuation<? super AppAccountResponse> continuation);

    final class AccountApiProvider {
        static final AccountApiProvider INSTANCE = new AccountApiProvider();

        private AccountApiProvider() {
        }

        public final AccountApi create() {
            Object api = new t4.G_2.b_2().c(StringTable.shared.getMainValue()).f(ClientProvider.INSTANCE.getClient()).a(u4.a_2.f()).d().b(AccountApi.class);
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
