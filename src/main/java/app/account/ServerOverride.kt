package app.account

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app's server traffic at another machine: the JVM system
 * property "torverex.server", e.g. http://127.0.0.1:8080, where the stub backend of stubs/
 * listens. Unset, every request goes where the app names it. Set, the shared client's requests
 * and the crash report keep their path and query but go to that scheme, host and port, and the
 * Host header keeps the host the app named, so the server can tell which of the app's hosts was
 * asked.
 */
object ServerOverride : Interceptor {

    private val target: HttpUrl? get() = System.getProperty("torverex.server")?.toHttpUrlOrNull()

    fun rewrite(url: String): String {
        val to = target ?: return url
        return url.toHttpUrlOrNull()?.let { redirect(it, to).toString() } ?: url
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val to = target ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(redirect(request.url, to)).header("Host", request.url.host).build())
    }

    private fun redirect(url: HttpUrl, to: HttpUrl): HttpUrl =
        url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
}
