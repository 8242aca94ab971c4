/*
 * Adds the gateway failover interceptor and NetworkConfig's hybrid DNS to a client builder.
 */
package app.account;

public abstract class GatewayClientKt {
   public static final c4.z_2.a_2 withGatewayFailover(c4.z_2.a_2 $this$withGatewayFailover) {
      K3.k_2.e($this$withGatewayFailover, "<this>");
      // Mask 1 replaces 0L with 5000 ms.
      return $this$withGatewayFailover.a(new GatewayFailoverInterceptor(0L, 1, null)).g(NetworkConfig.INSTANCE.getHybridDns());
   }
}
