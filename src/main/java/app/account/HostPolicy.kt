package app.account

/**
 * Decides which hosts resolve through the DNS-over-HTTPS resolvers: the gateway's own hosts.
 */
object HostPolicy {

    fun useSecureDns(hostname: String): Boolean = HostPool.INSTANCE.isKnownHost(hostname)
}
