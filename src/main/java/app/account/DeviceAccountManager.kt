/*
 * Requests the device's DEMO account from a remote source, stores the returned login and account
 * kind, and maps every outcome to a typed result. provisionAccount drives the flow. A network
 * failure, a refusal and missing credentials each exit early through reportFailure, which sends a
 * telemetry event built from the same notice toNotice gives the screen, then returns the result
 * unchanged. Only a complete response reaches the stores, with the login saved before the kind.
 */
package app.account

import android.content.Context
import android.util.Log
import com.torverex.network.AppAccountResponse

/**
 * Central da conta DEMO do aparelho. Quem chama [provisionAccount] recebe um [AccountResult]
 * com as falhas tipadas.
 */
object DeviceAccountManager {

    /**
     * Closed set of outcomes, so the when in toNotice must cover every subclass, and a new one
     * needs a branch there.
     */
    sealed class AccountResult {
        /** Credenciais da conta prontas. */
        data class Ready(val user: String, val pass: String) : AccountResult() {
            override fun toString(): String = "Ready(user=$user, pass=$pass)"
        }

        /** Sem resposta do servidor / erro de rede (já com retry). */
        data class SemRede(val erro: Throwable?) : AccountResult()

        /** Servidor respondeu mas recusou. */
        data class Refused(val motivo: String?) : AccountResult()

        /** Tem conta, mas as credenciais não vieram — precisa vincular/recarregar. */
        object NeedsLink : AccountResult()
    }

    /**
     * Garante a conta DEMO do aparelho: pede a conta ao servidor, grava as credenciais e o tipo
     * de conta, e devolve o resultado.
     */
    suspend fun provisionAccount(
        context: Context,
        remote: AccountRemote = AccountRemote()
    ): AccountResult {
        // getOrElse is inline, so this return leaves provisionAccount itself on a failed Result,
        // and nothing below runs.
        val response: AppAccountResponse = remote.requestAccount(context).getOrElse { error ->
            Log.w(TAG, "demo: sem resposta do servidor (rede, já com retry)", error)
            return reportFailure(context, AccountResult.SemRede(error))
        }
        if (!response.ok) {
            Log.w(TAG, "demo recusada: ${response.error}")
            return reportFailure(context, AccountResult.Refused(response.error))
        }
        val user = response.username
        val pass = response.password
        // Blank counts as missing, so a username of "" or "  " leads to NeedsLink rather than
        // Ready.
        if (user.isNullOrBlank() || pass.isNullOrBlank()) {
            // Resposta sem credenciais: é preciso vincular/recarregar.
            Log.w(TAG, "demo reused sem credenciais (reused=${response.reused}) — vincular/recarregar")
            return reportFailure(context, AccountResult.NeedsLink)
        }
        // trial == false = conta de recarga; qualquer outro valor (inclusive ausente) = demo.
        SessionPrefs.saveLogin(
            context,
            user,
            pass,
            if (response.trial == false) SupportInfo.Origin.RECARGA else SupportInfo.Origin.DEMO
        )
        // Branch order matters: an explicit trial value wins over the demo flag, so trial=false
        // with demo=true records the kind from trial. In the first branch trial is known to be
        // non-null.
        when {
            response.trial != null -> AccountKindStore.setKind(context, response.trial)
            response.demo -> AccountKindStore.setDemo(context)
            // Sem flag trial nem demo: registra demo se ainda não houver tipo gravado.
            else -> AccountKindStore.setDemoIfUnset(context)
        }
        Log.i(TAG, "conta do aparelho pronta (demo=${response.demo}, reused=${response.reused})")
        return AccountResult.Ready(user, pass)
    }

    /**
     * Registra a falha obtendo a DEMO com o código e o texto do aviso (e o erro, quando houver),
     * limitado a 500 caracteres. Resultados sem aviso não são registrados.
     */
    private fun reportFailure(context: Context, result: AccountResult): AccountResult {
        // Only a Ready result maps to no notice, and it never passes through here, so every
        // failure is reported.
        toNotice(result)?.let { notice ->
            val nexo = (result as? AccountResult.SemRede)?.erro
                ?.let { " | ${it.javaClass.simpleName}: ${it.message}" }.orEmpty()
            // A SemRede holding an IOException yields "code text | IOException: message". The
            // whole string is then cut to its first 500 characters.
            DiagnosticsReporter.reportEvent(
                context,
                "demo_failed",
                (notice.code + " " + notice.text + nexo).take(500),
                "DeviceAccount"
            )
        }
        return result
    }

    /**
     * Traduz o resultado no [SupportInfo.Reason] a mostrar — uma provisão bem-sucedida não
     * mostra aviso.
     */
    fun toNotice(result: AccountResult): SupportInfo.Reason? = when (result) {
        is AccountResult.Ready -> null
        is AccountResult.Refused -> SupportInfo.ReasonFactory.instance.trialRefused(result.motivo)
        is AccountResult.SemRede -> SupportInfo.ReasonFactory.instance.trialError(result.erro)
        is AccountResult.NeedsLink -> SupportInfo.ReasonFactory.instance.lostAccessReason
    }

    private const val TAG = "DeviceAccount"
}
