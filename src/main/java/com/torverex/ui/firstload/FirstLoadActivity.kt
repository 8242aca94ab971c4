/*
 * Prepares the app at startup and then opens the home screen. One coroutine on lifecycleScope
 * first authenticates with the saved credentials. It then warms the channel catalog, syncs VOD
 * only when the service supplies both a URL and a token, starts the home preparation and
 * refreshes the home panels before navigating. Because the steps run in order in that coroutine,
 * they stop if the activity is destroyed.
 */
package com.torverex.ui.firstload

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import app.lifecycle.BaseActivity
import res.R
import com.torverex.channels.CatalogWarmer
import com.torverex.ui.home.HomeActivity
import com.torverex.ui.home.HomeHeroWarmer
import com.torverex.vod.VodSyncManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import databinding.ActivityFirstLoadBinding

/**
 * Tela de preparação inicial: pré-carrega os dados para que a Home abra
 * já com tudo pronto.
 *
 * Mostra progresso indeterminado. A navegação para a Home ocorre somente
 * após as tarefas de preparo finalizarem.
 */
class FirstLoadActivity : BaseActivity() {

    private lateinit var binding: ActivityFirstLoadBinding

    private val authRepository = GatewayAuthManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirstLoadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // There is no savedInstanceState check, so any recreation of the activity restarts the
        // whole sequence, including authentication.
        runStartupTasks()
    }

    override fun onBackPressed() {
        // Bloqueia o voltar durante a preparação.
    }

    private fun runStartupTasks() {
        lifecycleScope.launch {
            // Autentica com as credenciais salvas
            val authResult = authRepository.authenticate(
                username = SessionPrefs.getUsername(this@FirstLoadActivity),
                password = SessionPrefs.getPassword(this@FirstLoadActivity)
            )
            // A failed authentication leaves accountService null. The later steps still run, but
            // the VOD sync is skipped.
            val accountService = authResult.getOrNull()?.service

            // This status is set only after authenticate returns, so the layout's default text
            // shows while it runs.
            binding.statusText.setText(R.string.first_load_status)
            binding.progressBar.setIndeterminate(true)
            binding.detailText.setText("")

            // 1) Catálogo de canais
            CatalogWarmer.prefetch(this@FirstLoadActivity)

            // 2) Filmes e séries (VOD)
            val vodUrl = accountService?.vodUrl
            val token = accountService?.token
            // Both values must be non-blank. For example, an empty token skips the sync entirely.
            if (!vodUrl.isNullOrBlank() && !token.isNullOrBlank()) {
                // vodDbUrl da configuração do gateway, com o do serviço como alternativa
                val vodDbUrl = SessionState.gatewayConfig?.vodDbUrl ?: accountService?.vodDbUrl
                VodSyncManager.prefetch(applicationContext, vodUrl, token, vodDbUrl)
            }

            // 3) Pré-carregamento da Home: inicia o preparo que o passo 4 aguarda
            HomeHeroWarmer.start(this@FirstLoadActivity)
            HomeHeroWarmer.refreshPanelVitrines(this@FirstLoadActivity)

            // 4) Aguarda o preparo da Home com teto de 12s
            withTimeoutOrNull(12_000L) { HomeHeroWarmer.awaitTvAlta() }

            navigateToHome()
        }
    }

    private fun navigateToHome() {
        startActivity(android.content.Intent(this@FirstLoadActivity, HomeActivity::class.java))
        // Finishing this screen keeps back navigation from Home from returning to it.
        finish()
    }
}
