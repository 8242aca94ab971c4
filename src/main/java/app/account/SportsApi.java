package app.account;

import com.torverex.network.SportsOverridesResponse;

import kotlin.coroutines.Continuation;

public interface SportsApi {
    SportsApiProvider PROVIDER = SportsApiProvider.INSTANCE;

    @v4.f_2("sports.php")
    Object fetchSportsOverrides(@v4.t_2("app") String str, @v4.t_2("date") String str2, Continuation<? super SportsOverridesResponse> continuation);

    final class SportsApiProvider {
        static final SportsApiProvider INSTANCE = new SportsApiProvider();

        private SportsApiProvider() {
        }

        public final SportsApi create() {
            Object api = new t4.G_2.b_2().c(StringTable.shared.getMainValue()).f(ClientProvider.INSTANCE.getClient()).a(u4.a_2.f()).d().b(SportsApi.class);
            return (SportsApi) api;
        }
    }
}
