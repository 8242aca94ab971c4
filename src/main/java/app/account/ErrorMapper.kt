/*
 * Turns failures into an ErrorInfo holding a short code and a plain Portuguese message.
 * fromThrowable walks the cause chain and asks mapKnownException about each link.
 * mapKnownException hands HTTP status codes to httpFailure. When no link is recognised,
 * fromThrowable falls back to a generic communication or unexpected-error code. fromServerMessage
 * builds the error from server text instead, and reportError maps a throwable and logs it through
 * DiagnosticsReporter before returning it.
 */
package app.account

import android.content.Context
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Converte falhas num código curto (prefixo da área + sufixo, p.ex.
 * "<prefixo>-TMO") e numa mensagem simples em português.
 */
object ErrorMapper {

    /** Mapeia uma exceção conhecida (rede, HTTP ou JSON) para um erro, ou null. */
    private fun mapKnownException(prefixo: String, e: Throwable): ErrorInfo? = when (e) {
        is UnknownHostException -> ErrorInfo(
            "$prefixo-DNS", "Sem internet ou o servidor não foi encontrado")
        is SocketTimeoutException -> ErrorInfo(
            "$prefixo-TMO", "O servidor demorou demais para responder")
        is SSLException -> ErrorInfo(
            "$prefixo-SSL", "Falha de segurança na conexão — confira a data e a hora do aparelho")
        is ConnectException -> ErrorInfo(
            "$prefixo-CON", "Não foi possível conectar ao servidor")
        is SocketException -> ErrorInfo(
            "$prefixo-RST", "A conexão com o servidor foi interrompida")
        is HttpException -> httpFailure(prefixo, e.code())
        is HttpErrorException -> httpFailure(prefixo, e.code)
        is JsonParseException -> ErrorInfo(
            "$prefixo-JSN", "Resposta inválida do servidor")
        else -> null
    }

    /**
     * The message depends on the status, but the code always embeds the number. A 502 gives
     * "<prefixo>-H502" with the server-problem text, and an unlisted 302 gives "<prefixo>-H302"
     * with the generic text.
     */
    private fun httpFailure(prefixo: String, code: Int): ErrorInfo {
        val message = when (code) {
            400 -> "Pedido recusado pelo servidor"
            401, 403 -> "Acesso negado pelo servidor"
            404 -> "Serviço não encontrado no servidor"
            408 -> "O servidor demorou demais para responder"
            429 -> "Muitas tentativas — aguarde um minuto"
            in 500..599 -> "O servidor está com problema, tente em instantes"
            else -> "Resposta inesperada do servidor"
        }
        return ErrorInfo("$prefixo-H$code", message)
    }

    /**
     * Percorre a cadeia de causas (no máximo 8) e devolve o primeiro erro
     * conhecido; senão um erro genérico de comunicação ou inesperado.
     */
    fun fromThrowable(prefixo: String, e: Throwable?): ErrorInfo {
        // Builds the list from e itself through its causes. It stops at a null cause, at a cause
        // that points to itself, or after 8 links, so longer cycles still end. A null e yields an
        // empty list.
        val chain = generateSequence(e) { current ->
            current.cause.takeIf { it != null && it !== current }
        }.take(8).toList()
        // The outermost recognised cause wins, so an unknown wrapper around an
        // UnknownHostException still reports DNS.
        for (cause in chain) {
            // Branch order in mapKnownException matters here: ConnectException extends
            // SocketException, so it is tested first to get CON rather than RST.
            val known = mapKnownException(prefixo, cause)
            if (known != null) return known
        }
        // Only reached when no link matched. Any IOException anywhere in the chain, such as a
        // plain EOFException, becomes the IO code.
        if (chain.any { it is IOException }) {
            return ErrorInfo("$prefixo-IO", "Falha de comunicação com o servidor")
        }
        // When e is null the chain is empty and the message ends in "(?)".
        return ErrorInfo(
            "$prefixo-ERR", "Erro inesperado (${e?.javaClass?.simpleName ?: "?"})")
    }

    /** Erro a partir da mensagem devolvida pelo servidor. */
    fun fromServerMessage(prefixo: String, status: Int?, message: String?): ErrorInfo {
        // Null or blank text falls back to the default message. Otherwise the text is trimmed and
        // its first character upper-cased, so " conta bloqueada" becomes "Conta bloqueada".
        val clean = message?.trim().orEmpty().takeIf { it.isNotEmpty() }
            ?.replaceFirstChar { it.uppercase() }
            ?: "O servidor recusou o pedido"
        // The raw status is used without the H that httpFailure adds. A null status gives SRV.
        val code = if (status != null) "$prefixo-$status" else "$prefixo-SRV"
        return ErrorInfo(code, clean)
    }

    /** Registra o erro como evento e devolve o erro mapeado. */
    fun reportError(
        context: Context,
        prefixo: String,
        evento: String,
        screen: String,
        e: Throwable?
    ): ErrorInfo {
        val info = fromThrowable(prefixo, e)
        // Appends the throwable's class name and message, and stays empty when e is null.
        val detail = e?.let { " | ${it.javaClass.simpleName}: ${it.message}" }.orEmpty()
        // The code, message and detail are cut to 500 characters together before being reported.
        DiagnosticsReporter.reportEvent(
            context,
            evento,
            "${info.code} ${info.message}$detail".take(500),
            screen
        )
        return info
    }
}
