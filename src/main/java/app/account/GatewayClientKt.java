/*
 * Adds the gateway failover interceptor and NetworkConfig's hybrid DNS to a client builder.
 */
package app.account;

public abstract class GatewayClientKt {
   public static final okhttp3.OkHttpClient.Builder withGatewayFailover(okhttp3.OkHttpClient.Builder builder) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(builder, "<this>");
      // Mask 1 replaces 0L with 5000 ms.
      return builder.addInterceptor(new GatewayFailoverInterceptor(0L, 1, null)).dns(NetworkConfig.INSTANCE.getHybridDns());
   }
}
