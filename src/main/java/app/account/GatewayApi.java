/*
 * Declares the gateway config call and builds its implementation: createService chains a builder
 * set up with StringTable's main value and ClientProvider's shared client, then asks it for a
 * GatewayApi.
 */
package app.account;

import com.torverex.network.GatewayResponse;

import kotlin.coroutines.Continuation;

public interface GatewayApi {
   Companion COMPANION = Companion.INSTANCE;

   /**
    * Targets gateway.php, sending app, version and enc as the app, v and enc parameters.
    */
   @retrofit2.http.GET("gateway.php")
   Object getConfig(@retrofit2.http.Query("app") String app, @retrofit2.http.Query("v") String version, @retrofit2.http.Query("enc") String enc,
         Continuation<? super GatewayResponse> completion);

   final class Companion {
      static final GatewayApi.Companion INSTANCE = new GatewayApi.Companion();

      private Companion() {
      }

      public final GatewayApi createService() {
         GatewayApi service = new retrofit2.Retrofit.Builder().baseUrl(StringTable.shared.getMainValue()).client(ClientProvider.INSTANCE.getClient()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(GatewayApi.class);
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(service, "create(...)");
         return service;
      }
   }

   abstract class DefaultImpls {
      public static Object getConfig$default(GatewayApi api, String app, String version, String enc, Continuation completion, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getConfig");
         } else {
            // Bit 4 of mask marks enc as omitted, in which case it becomes "1"; app and version
            // have no default.
            if ((mask & 4) != 0) {
               enc = "1";
            }

            return api.getConfig(app, version, enc, completion);
         }
      }
   }
}
