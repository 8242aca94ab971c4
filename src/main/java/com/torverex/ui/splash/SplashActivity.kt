/*
 * Shows a one-shot opening video while the saved session is resolved in parallel, then opens
 * exactly one destination screen. `onCreate` starts the player and the routing coroutine together.
 * Routing runs `resolveSession`, then `routeAfterSplash`, and returns a target class, but
 * `startRouting` only navigates after `guardJob` completes, which happens when the video ends or
 * fails. `showingSlowHint` links the login retries to the status text. `vpnJob` links the VPN
 * consent launcher back to the suspended relay check.
 */
package com.torverex.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.account.AuthException
import app.account.DeviceAccountManager
import app.account.EmailNormalizer
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import app.account.SupportInfo
import app.account.SupportState
import app.account.AccountRemote
import app.device.DeviceAccessGate
import app.lifecycle.AppLifecycle
import app.lifecycle.BaseActivity
import app.relay.RelayEnroller
import app.relay.RelayManager
import app.res.RawIds
import app.res.StringIds
import app.security.VirtualEnvDetector
import app.warmup.StartupWarmer
import com.torverex.channels.CatalogWarmer
import com.torverex.databinding.SplashBinding
import com.torverex.network.AuthResponse
import com.torverex.sports.SportsRepository
import com.torverex.ui.device.DeviceManagerActivity
import com.torverex.ui.firstload.FirstLoadActivity
import com.torverex.ui.home.HomeActivity
import com.torverex.ui.home.HomeHeroWarmer
import com.torverex.ui.login.LoginActivity
import com.torverex.ui.pairing.StartChoiceActivity
import com.torverex.ui.security.VirtualizationBlockedActivity
import com.torverex.vod.VodRepository
import com.torverex.vod.VodSyncManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Abertura do app: vídeo tocando uma vez por cima da marca estática enquanto a rota
 * de sessão corre em paralelo; ao fim do vídeo (ou se ele falhar), navega para o destino.
 */
class SplashActivity : BaseActivity() {

    /**
     * Bound in `onCreate` before any view method runs; `showLoadingView` and the player callbacks
     * read it.
     */
    private lateinit var binding: SplashBinding

    /**
     * Non-null only between `setupVideoPlayer` and `onDestroy`, which releases it and clears the
     * reference.
     */
    private var player: ExoPlayer? = null

    /** Marca o fim da animação de abertura (vídeo acabou ou falhou). */
    private val guardJob: CompletableDeferred<Unit> = CompletableDeferred()

    /**
     * One instance serves every authentication call here, and it is also passed to the relay
     * check.
     */
    private val sessionRepository: GatewayAuthManager = GatewayAuthManager()      // login + provisionamento
    private val tokenStore: AccountRemote = AccountRemote()       // chave local do device

    /** Aviso do provisionamento da conta — vai junto ao login se cair lá. */
    private var failureInfo: SupportInfo.Reason? = null

    /** Destino já disparado — evita navegar duas vezes. */
    private var navigated = false

    /** Login salvo respondendo devagar — a dica aparece no lugar da mensagem padrão. */
    private var showingSlowHint = false

    // Registrado na construção da Activity (o Activity Result API exige isso antes do onCreate).
    private val vpnLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { onVpnResult(it) }

    /**
     * Decide o destino a partir da sessão salva: sem sessão → escolha inicial; login salvo
     * aceito → rota normal; credencial revogada (-10/-11) → tenta o par renovado pelo
     * servidor; nos demais casos → login com o motivo.
     */
    private suspend fun resolveSession(): Class<*> {
        // Falha do relay não impede o splash de seguir.
        runCatching {
            // Runs before the saved login is read, so any VPN consent screen opened through
            // `requestVpnConsent` holds up routing until the user answers.
            RelayManager.connectWithFallback(this, sessionRepository, ::requestVpnConsent)
        }.onFailure { Log.w("SplashActivity", "checagem de relay falhou (ignorada)", it) }

        val saved = SessionPrefs.getUsername(this)
        val savedPassword = SessionPrefs.getPassword(this)
        // If the logged-in flag, the username or the password is missing, the app goes to the
        // start choice without any network call.
        if (!SessionPrefs.isLoggedIn(this) || saved.isNullOrBlank() || savedPassword.isNullOrBlank()) {
            return StartChoiceActivity::class.java
        }
        // Falha que não é de credencial (rede) ganha novas tentativas com espera.
        var loginResult = sessionRepository.authenticate(saved, savedPassword)
        // Only failures that are not `AuthException` reach the retry loop; credential errors go
        // straight to the code handling below.
        if (loginResult.isFailure && loginResult.exceptionOrNull() !is AuthException) {
            loginResult = loginWithRetries(saved, savedPassword)
        }
        val loginErr = loginResult.exceptionOrNull(); loginErr?.let { Log.w("SplashActivity", "login salvo falhou (user=$saved): $it") }
        // On success, if the session reports a different username than the one stored, the new
        // name is saved with the same password.
        if (loginErr == null) {
            (SessionState.username ?: saved).takeIf { it != saved }
                ?.let { SessionPrefs.saveLogin(this, it, savedPassword) }
            return routeAfterSplash(renewedByServer = false)
        }
        return when ((loginErr as? AuthException)?.code) {
            -10, -11 -> { // o servidor revogou esta credencial
                // `fetchSessionResult` also sets `failureInfo`, and the else branch below reads it
                // when no username/password pair comes back.
                val res = fetchSessionResult()
                if (res != null) {
                    // Tenta entrar com o par que o provisionamento devolveu.
                    val recovered = sessionRepository.authenticate(res.first, res.second)
                    // `onSuccess` is inline, so the return inside it leaves `resolveSession` at
                    // once; the redirect below runs only if the recovered login also fails.
                    recovered.onSuccess {
                        Log.i("SplashActivity", "credencial renovada pelo servidor — entrou sozinho")
                        SessionState.username?.let { SessionPrefs.saveLogin(this, it, res.second) }
                        return routeAfterSplash(renewedByServer = true)
                    }
                    redirectToLogin(SupportInfo.ReasonFactory.instance.fromLoginError(loginErr, SupportInfo.ReasonFactory.instance.incompleteCreation(null)))
                } else redirectToLogin(SupportInfo.ReasonFactory.instance.fromLoginError(loginErr, failureInfo))
            }
            else -> redirectToLogin(SupportInfo.ReasonFactory.instance.fromLoginError(loginErr, null))
        }
    }

    /** Chave da conta: usuário da sessão (ou o salvo), normalizado e sem espaços nas pontas. */
    private fun currentUserKey(): String =
        (SessionState.username ?: SessionPrefs.getUsername(this))
            ?.let { EmailNormalizer.stripDefaultDomain(it) }
            ?.trim() ?: ""

    /**
     * `launchAndFinish` is the only place this class navigates; the flag makes any later call a
     * no-op.
     */
    private fun launchAndFinish(target: Class<*>) {
        if (navigated) return
        navigated = true
        startActivity(Intent(this, target))
        finish()
    }

    /**
     * Saves the reason before returning, so the login screen can read it. The caller does the
     * navigation.
     */
    private fun redirectToLogin(reason: SupportInfo.Reason): Class<*> {
        SupportInfo.instance.saveReason(this, reason)
        Log.w("SplashActivity", "caindo no login: ${reason.code} ${reason.text}")
        return LoginActivity::class.java
    }

    /**
     * Rota depois do login: ambiente virtualizado bloqueado, checagem do aparelho
     * (limite → [DeviceManagerActivity]; bloqueio → limpa a sessão e cai no [LoginActivity]
     * com o motivo), primeira carga ou Home.
     */
    private suspend fun routeAfterSplash(renewedByServer: Boolean): Class<*> {
        // The gateway flag is compared as the string "1", and only then is the virtualization
        // check run.
        SessionState.gatewayConfig?.let { config ->
            if (config.blockVirtualized == "1" && VirtualEnvDetector.isVirtualized(this)) {
                return VirtualizationBlockedActivity::class.java
            }
        }
        // The normalized key is stored as the support label, used for relay enrollment and used
        // for the device checks below.
        val accountKey = currentUserKey()
        SupportInfo.instance.saveAccount(this, accountKey, null)
        SupportInfo.instance.saveEndTime(this, SessionState.authResponse?.user?.endTime, null)

        // Registra o relay da conta em 2º plano; falhas são ignoradas.
        (SessionState.username ?: SessionPrefs.getUsername(this))?.takeIf(String::isNotBlank)?.let { saved ->
            lifecycleScope.launch {
                // `runCatching` swallows enrollment errors, and the coroutine lives in
                // `lifecycleScope`, so it may be cancelled when the activity is destroyed.
                runCatching { RelayEnroller.enroll(this@SplashActivity, saved, accountKey) }
            }
        }

        // Only a credential renewed by the server gets the three-way access check. A normal login
        // uses the yes/no `isAllowed` check, which has no device-manager path.
        if (renewedByServer) {
            when (app.device.DeviceAccessGate.checkDeviceAccess(this, accountKey)) {
                app.device.DeviceAccessGate.AccessResult.LIMIT -> return DeviceManagerActivity::class.java
                DeviceAccessGate.AccessResult.BLOCKED -> {
                    SessionPrefs.clear(this)
                    val reason = SupportInfo.ReasonFactory.instance.byDeviceState(
                        SupportState.account,
                    )
                    // For reason code "D2" the toast shows the device-blocked string resource; any
                    // other code shows the reason's own text.
                    val limitMessage = if (reason.code == "D2") {
                        getString(StringIds.deviceBlocked)
                    } else reason.text
                    Toast.makeText(this, limitMessage, Toast.LENGTH_LONG).show()
                    return redirectToLogin(reason)
                }
                else -> Unit
            }
        } else if (!app.device.DeviceAccessGate.isAllowed(this, accountKey)) {
            // The saved session is cleared before the redirect, so the next launch starts without
            // stored credentials.
            SessionPrefs.clear(this)
            return redirectToLogin(SupportInfo.ReasonFactory.instance.byDeviceState(SupportState.account))
        }

        // Sem sync completo, a First Load assume; o catálogo de canais já começa a aquecer.
        if (!VodSyncManager.hasCompletedFullSync(this)) {
            // On the first-load path the VOD refresh, the warmup and the wait for the channel
            // catalog are all skipped.
            com.torverex.channels.CatalogWarmer.prefetch(this)
            com.torverex.ui.home.HomeHeroWarmer.refreshPanelVitrines(this)
            return FirstLoadActivity::class.java
        }

        refreshVodCatalog()

        // The warmup starts before the catalog wait so the two overlap. Ending with `warm.await()`
        // adds at most the part of its 6s cap that is left.
        val warm = warmup()
        awaitHomeAsset()
        HomeHeroWarmer.refreshPanelVitrines(this)
        // Jogos de hoje: só pré-aquece; o resultado não muda a rota.
        lifecycleScope.launch { runCatching { SportsRepository().todayGames() } }
        warm.await()
        return HomeActivity::class.java
    }

    /**
     * Provisiona a conta do aparelho. Guarda o aviso do resultado em [failureInfo] e,
     * se a conta estiver pronta, devolve o par usuário/senha.
     */
    private suspend fun fetchSessionResult(): Pair<String, String>? {
        // The notice is stored even when the result is Ready, so `failureInfo` always reflects the
        // latest provisioning attempt.
        val r = DeviceAccountManager.provisionAccount(this, tokenStore)
        failureInfo = DeviceAccountManager.toNotice(r)
        return when (r) {
            is DeviceAccountManager.AccountResult.Ready -> r.user to r.pass
            else -> null
        }
    }

    /** Resultado do pedido de consentimento da VPN. */
    private fun onVpnResult(result: ActivityResult) {
        // When no consent request is pending, `vpnJob` is null and this does nothing. Any result
        // other than RESULT_OK counts as refused.
        vpnJob?.complete(result.resultCode == Activity.RESULT_OK)
    }

    /**
     * Troca o vídeo pela marca estática com a mensagem de carregamento, quando a rota
     * ainda não terminou ao fim da abertura.
     */
    private fun showLoadingView() {
        binding.playerView.visibility = View.GONE
        binding.staticImage.visibility = View.VISIBLE
        updateStatusText()
    }

    private fun updateStatusText() {
        // While the video is still visible, hint changes only set the flag. `showLoadingView`
        // shows the current text once the static image appears.
        if (binding.staticImage.visibility != View.VISIBLE) return
        binding.statusText.setText(
            if (showingSlowHint) StringIds.slowLoginHint else StringIds.loadingHint,
        )
    }

    private fun setupVideoPlayer() {
        player = ExoPlayer.Builder(this).build().also { exo ->
            binding.playerView.player = exo
            // The video is loaded from a raw resource URI built from the package name and
            // `RawIds.splashVideo`.
            exo.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://$packageName/${RawIds.splashVideo}")))
            exo.repeatMode = Player.REPEAT_MODE_OFF
            exo.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        Log.i("SplashActivity", "vídeo de abertura terminou")
                        // The `isCompleted` check lets both this callback and `onPlayerError`
                        // complete the guard safely, whichever comes first.
                        if (!guardJob.isCompleted) guardJob.complete(Unit)
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    // Vídeo indisponível: mostra a marca estática e segue o boot normal.
                    Log.w("SplashActivity", "vídeo de abertura falhou (${error.errorCodeName}) — marca estática", error)
                    // The views are swapped here, but the status text is only set later, when
                    // `startRouting` calls `showLoadingView`.
                    binding.playerView.visibility = View.GONE
                    binding.staticImage.visibility = View.VISIBLE
                    if (!guardJob.isCompleted) guardJob.complete(Unit)
                }
            })
            exo.prepare()
            exo.playWhenReady = true
        }
    }

    private suspend fun loginWithRetries(saved: String, savedPassword: String): Result<AuthResponse> {
        // The slow-login hint is on only while this method runs; the finally block turns it off
        // even on failure or cancellation.
        showingSlowHint = true
        updateStatusText()
        return try {
            var result = sessionRepository.authenticate(saved, savedPassword, forceLogin = true)
            // `return@forEach` only skips the current delay. Once the result is a success or an
            // `AuthException`, no more calls or waits happen. Worst case: 4 calls and 2s + 3s + 5s
            // = 10s of waiting.
            retryDelaysMs.forEach { delayMs ->
                // Sucesso ou erro de credencial encerram as tentativas.
                if (
                    result.isSuccess ||
                    result.exceptionOrNull() is AuthException
                ) return@forEach
                kotlinx.coroutines.delay(delayMs)
                result = sessionRepository.authenticate(saved, savedPassword, forceLogin = true)
            }
            result
        } finally {
            showingSlowHint = false
            updateStatusText()
        }
    }

    /**
     * Renova o catálogo de filmes/séries atrás do vídeo de abertura quando o local está
     * vencido ou o backend pede. Espera no máximo 25s; depois disso a troca segue em 2º plano.
     */
    private suspend fun refreshVodCatalog() {
        // The method returns without syncing if there is no auth response, no VOD URL or no token.
        val service = SessionState.authResponse?.service ?: return
        val baseUrl = service.vodUrl
        val token = service.token
        if (baseUrl.isNullOrBlank() || token.isNullOrBlank()) return
        val cacheVersion = SessionState.gatewayConfig?.vodCacheVersion
        // The gateway configuration's database URL wins over the one in the service block.
        val dbUrl = SessionState.gatewayConfig?.vodDbUrl ?: service.vodDbUrl

        // Qualquer falha na checagem conta como "não precisa".
        val needs = runCatching {
            // The cache version check is only evaluated when the local catalog is not stale,
            // because of the short-circuit `||`.
            VodRepository(this).isStale() || VodSyncManager.shouldForceVodRefresh(this, cacheVersion)
        }.getOrDefault(false)
        if (!needs) return

        Log.i("SplashActivity", "catálogo de filmes/séries: trocando atrás do vídeo")
        // `runCatching` always yields a Result, so `done` is null only on timeout; sync errors are
        // swallowed without a log.
        val done = withTimeoutOrNull(25_000) {
            runCatching {
                VodSyncManager.await(applicationContext, baseUrl, token, dbUrl, cacheVersion)
            }
        }
        if (done == null) Log.w("SplashActivity", "troca do catálogo passou do teto — segue em 2º plano")
    }

    /** Aquecimento em paralelo, com teto de 6s; a rota espera por ele antes de abrir a Home. */
    private fun warmup(): Deferred<*> =
        lifecycleScope.async {
            // On timeout the deferred completes with null rather than failing, so `warm.await()`
            // in the route never throws for that reason.
            withTimeoutOrNull(6_000) { StartupWarmer.warm(this@SplashActivity) }
        }

    /** Espera o catálogo de canais, com teto de 12s. */
    private suspend fun awaitHomeAsset() {
        // The log runs whenever the block yields null, which is the case on timeout.
        withTimeoutOrNull(12_000) { CatalogWarmer.await(this@SplashActivity) }
            ?: Log.w("SplashActivity", "catálogo demorou mais que o teto — abrindo a Home assim mesmo")
    }

    // Enquanto a abertura não termina, teclas e o botão voltar são ignorados.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true marks every key event as handled until `guardJob` completes, so it never
        // reaches the views.
        return if (!guardJob.isCompleted) true else super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        if (!guardJob.isCompleted) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before `setupVideoPlayer`, which attaches the player to
        // `binding.playerView`.
        binding = com.torverex.databinding.SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppLifecycle.register(application)

        setupVideoPlayer()
        startRouting()
    }

    /**
     * A rota começa junto com o vídeo; ao fim da abertura mostra o carregamento se ela
     * ainda não terminou e navega para o destino.
     */
    private fun startRouting() {
        lifecycleScope.launch {
            // `resolveSession` starts at once, alongside the video, and is not gated by the guard.
            // Both coroutines are cancelled with `lifecycleScope` when the activity is destroyed.
            val route = async { resolveSession() }
            guardJob.await()
            // The loading view appears only if routing is still running when the video ends. A
            // route that is already done navigates straight from the last video frame.
            if (!route.isCompleted) showLoadingView()
            launchAndFinish(route.await())
        }
    }

    override fun onDestroy() {
        // The player is released before `super.onDestroy()`, and the field is cleared so nothing
        // uses the released instance.
        player?.release(); player = null
        super.onDestroy()
    }

    /**
     * Holds the deferred of the consent request in progress; `onVpnResult` completes it.
     */
    private var vpnJob: kotlinx.coroutines.CompletableDeferred<Boolean>? = null

    /** Pede o consentimento da VPN via Activity Result e espera a resposta. */
    private suspend fun requestVpnConsent(consent: Intent): Boolean {
        val deferred = kotlinx.coroutines.CompletableDeferred<Boolean>()
        // A new request replaces any earlier deferred, so a late result completes only the newest
        // one.
        vpnJob = deferred
        // The navigation guard stays open across the whole consent round trip and closes only
        // after the answer arrives or the wait is cancelled.
        app.lifecycle.AppLifecycle.beginNavGuard()
        val launch = runCatching { vpnLauncher.launch(consent) }
        // If the launch throws, the deferred is completed with false so the await below does not
        // hang.
        if (launch.isFailure) deferred.complete(false)
        return try { deferred.await() } finally { app.lifecycle.AppLifecycle.endNavGuard() }
    }

    private companion object {
        /**
         * These are the waits between the extra login attempts in `loginWithRetries`. Three delays
         * mean up to three calls after the first.
         */
        val retryDelaysMs = longArrayOf(2_000L, 3_000L, 5_000L)
    }
}
