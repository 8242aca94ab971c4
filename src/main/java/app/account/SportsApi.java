/*
 * Declares a Retrofit GET on sports.php that passes app and date as query parameters, decodes a
 * SportsOverridesResponse with Gson and suspends through the Continuation parameter.
 */
package app.account;

import com.torverex.network.SportsOverridesResponse;

import kotlin.coroutines.Continuation;

public interface SportsApi {
    SportsApiProvider PROVIDER = SportsApiProvider.INSTANCE;

    @retrofit2.http.GET("sports.php")
    Object fetchSportsOverrides(@retrofit2.http.Query("app") String app, @retrofit2.http.Query("date") String date, Continuation<? super SportsOverridesResponse> continuation);

    final class SportsApiProvider {
        static final SportsApiProvider INSTANCE = new SportsApiProvider();

        private SportsApiProvider() {
        }

        /**
         * A new Retrofit instance is built on each call, using the base URL from
         * StringTable.shared and ClientProvider's client.
         */
        public final SportsApi create() {
            return new retrofit2.Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(SportsApi.class);
        }
    }
}
