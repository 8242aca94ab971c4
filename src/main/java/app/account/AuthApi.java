/*
 * Declares a Retrofit login call that posts an AuthRequest, decodes an AuthResponse with Gson and
 * suspends through the Continuation parameter.
 */
package app.account;

import com.torverex.network.AuthRequest;
import com.torverex.network.AuthResponse;

import kotlin.coroutines.Continuation;

public interface AuthApi {
    AuthApiProvider PROVIDER = AuthApiProvider.INSTANCE;

    @retrofit2.http.POST
    Object login(@retrofit2.http.Url String url, @retrofit2.http.Body AuthRequest authRequest, Continuation<? super AuthResponse> continuation);

    final class AuthApiProvider {
        static final AuthApiProvider INSTANCE = new AuthApiProvider();

        private AuthApiProvider() {
        }

        public final AuthApi create() {
            return new retrofit2.Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(AuthApi.class);
        }
    }
}
