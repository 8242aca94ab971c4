package app.account;

import com.torverex.network.AuthRequest;
import com.torverex.network.AuthResponse;

import kotlin.coroutines.Continuation;

public interface AuthApi {
    AuthApiProvider PROVIDER = AuthApiProvider.INSTANCE;

    @v4.o
    Object login(@v4.y_2 String str, @v4.a_2 AuthRequest authRequest, Continuation<? super AuthResponse> continuation);

    final class AuthApiProvider {
        static final AuthApiProvider INSTANCE = new AuthApiProvider();

        private AuthApiProvider() {
        }

        public final AuthApi create() {
            Object api = new t4.G_2.b_2().c(StringTable.shared.getMainValue()).f(ClientProvider.INSTANCE.getClient()).a(u4.a_2.f()).d().b(AuthApi.class);
            return (AuthApi) api;
        }
    }
}
