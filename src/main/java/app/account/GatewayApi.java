/*
 * Declares the gateway config call and builds its implementation: createService chains a builder
 * set up with StringTable's main value and ClientProvider's shared client, then asks it for a
 * GatewayApi.
 */
package app.account;

import com.torverex.network.GatewayResponse;

public interface GatewayApi {
   Companion COMPANION = Companion.INSTANCE;

   /**
    * Targets gateway.php, sending app, version and enc as the app, v and enc parameters.
    */
   @v4.f_2("gateway.php")
   Object getConfig(@v4.t_2("app") String app, @v4.t_2("v") String version, @v4.t_2("enc") String enc,
         B3.d_2<? super GatewayResponse> completion);

   final class Companion {
      static final GatewayApi.Companion INSTANCE = new GatewayApi.Companion();

      private Companion() {
      }

      public final GatewayApi createService() {
         Object service = new t4.G_2.b_2().c(StringTable.shared.getMainValue()).f(ClientProvider.INSTANCE.getClient()).a(u4.a_2.f()).d().b(GatewayApi.class);
         K3.k_2.d(service, "create(...)");
         return (GatewayApi)service;
      }
   }

   abstract class DefaultImpls {
      // $FF: synthetic method
      public static Object getConfig$default(GatewayApi api, String app, String version, String enc, B3.d_2 completion, int mask, Object handler) {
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
