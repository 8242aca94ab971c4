/*
 * Builds the settings screen and ties each row to one action: setting the parental PIN, turning
 * HOT channels on or off, forcing a channel list download, starting or stopping the relay VPN
 * tunnel, checking for an update, and wiping local data. onCreate attaches the click listeners and
 * then decides which optional rows to show. The HOT row depends on an asynchronous adult-content
 * check, and the parental row depends on whether the stored account is a relay host. Network and
 * storage work runs in lifecycleScope coroutines that disable the row and show its spinner first,
 * then restore both and report the outcome with a toast. VPN consent links the activity-result
 * callback to a suspending caller through the consentResult deferred, which requestVpnConsent sets
 * before it launches the system dialog.
 */
package com.torverex.ui.settings

import app.account.EmailNormalizer
import app.account.ExitTracker
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Process
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.torverex.channels.AdultAvailability
import com.torverex.channels.FavoritesPreferences
import com.torverex.channels.HotPreferences
import com.torverex.channels.LastChannelPreferences
import com.torverex.channels.LiveChannelResolver
import com.torverex.channels.ParentalPinPreferences
import com.torverex.channels.RemindersPreferences
import com.torverex.vod.VodFavoritesPreferences
import com.torverex.vod.VodRepository
import com.torverex.vod.VodWatchedPreferences
import app.lifecycle.AppLifecycle
import app.lifecycle.BaseActivity
import databinding.ClearDataDialogBinding
import databinding.PinDialogBinding
import databinding.SettingsBinding
import dialog.AppDialog
import dialog.PinGuard
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import relay.RelayHostCheck
import app.relay.RelayManager
import app.relay.RelayTunnel
import res.ColorIds
import res.DrawableIds
import app.res.ResourceIdsE
import update.UpdateInstaller

/**
 * Ajustes.
 * - PIN parental: definir un PIN nuevo, protegido por el PIN actual.
 * - Canales HOT (solo si el paquete trae adultos): activar/desactivar.
 * - Actualizar canales: fuerza la descarga de la lista.
 * - Control parental (relay): activar/desactivar el túnel VPN.
 * - Buscar actualizaciones: consulta la versión del gateway e instala el APK.
 * - Borrar datos: limpia favoritos, vistos, recordatorios, último canal y
 *   progreso de VOD, y reinicia la app.
 */
class SettingsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or refresh method reads it.
     */
    private lateinit var binding: SettingsBinding
    /**
     * Holds the deferred for the consent request in progress, and the vpnLauncher callback
     * completes it. While it is null, a returning result is dropped by the safe call.
     */
    private var consentResult: CompletableDeferred<Boolean>? = null
    /**
     * One instance per activity, used only by checkForUpdate to fetch the gateway config.
     */
    private val gatewayAuth = GatewayAuthManager()

    /** Repositorio VOD para el reset de progreso (clear data). */
    private val vodRepository: VodRepository by lazy { VodRepository(this) }

    override fun screenTitle(): String = "AJUSTES"

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * activity result API requires. RESULT_OK maps to true, and any other code, including backing
     * out of the dialog, maps to false.
     */
    private val vpnLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> consentResult?.complete(result.resultCode == RESULT_OK) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.pinRow.setOnClickListener { requirePinThenSetPin() }
        binding.hotRow.setOnClickListener { toggleHotChannels() }
        binding.refreshChannelsRow.setOnClickListener { refreshChannelsWithProgress() }
        binding.parentalRow.setOnClickListener { toggleParentalControl() }
        binding.updateRow.setOnClickListener { checkForUpdate() }
        binding.clearDataRow.setOnClickListener { showClearDataDialog() }
        binding.versionText.text = getString(ResourceIdsE.versionFormat, "1.0.17")

        // The three refreshes run after binding is set, but checkAdultAvailability finishes
        // asynchronously, so the HOT row may appear after the screen is already shown.
        highlightHotLabel()
        checkAdultAvailability()
        refreshUpdateRow()
        binding.pinRow.requestFocus()
    }

    /** Resalta "(HOT)" con el color de acento en el label de la fila de ajustes. */
    private fun highlightHotLabel() {
        val full = getString(ResourceIdsE.hotSettingLabel)
        val marker = "(HOT)"
        // If the string lacks the marker, the label keeps its layout text. For example, "Canales
        // (HOT)" gives idx 8, so the span covers characters 8 to 13.
        val idx = full.indexOf(marker)
        if (idx < 0) return
        val spannable = SpannableString(full)
        spannable.setSpan(
            ForegroundColorSpan(getColor(ColorIds.accent)),
            idx, idx + marker.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.hotLabel.text = spannable
    }

    /** Comprueba (en red) si el gateway ofrece actualización y, si la hay, instala. */
    private fun checkForUpdate() {
        binding.updateRow.isEnabled = false
        binding.updateProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // fetchConfig returns a Result. On failure the cached SessionState.gatewayConfig is
            // used instead, so an update known from an earlier fetch can still be found.
            val result = gatewayAuth.fetchConfigResult()
            // Spinner and row are restored before deciding, so they come back whichever branch
            // follows.
            binding.updateProgress.visibility = View.GONE
            binding.updateRow.isEnabled = true

            val config = result.getOrNull() ?: SessionState.gatewayConfig
            val latest = config?.latestVersionCode?.toIntOrNull()
            // Installs only when latestVersionCode parses as an integer above 10017 and an APK URL
            // is present. For example, "10018" with a URL installs, while "10017", "abc" or a
            // blank URL shows the no-update toast.
            if (latest != null && latest > 10017
                && config != null && !config.apkUrl.isNullOrBlank()
            ) {
                UpdateInstaller.install(this@SettingsActivity, config)
            } else {
                Toast.makeText(this@SettingsActivity, ResourceIdsE.noUpdateAvailable, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Diálogo de confirmación para borrar datos. */
    private fun showClearDataDialog() {
        val dialogBinding = ClearDataDialogBinding.inflate(layoutInflater)
        val dialog = AppDialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.confirmButton.setOnClickListener {
            dialog.dismiss()
            clearAllDataAndRestart()
        }

        dialog.show()
        // 520 dp converted to pixels, for example 1040 px at density 2.0; height wraps the
        // content.
        val widthPx = (520 * resources.displayMetrics.density).toInt()
        dialog.window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogBinding.cancelButton.requestFocus() // foco inicial en el botón Cancelar
    }

    /** Muestra la fila "bloque adulto" solo si el paquete incluye esa sección. */
    private fun checkAdultAvailability() {
        lifecycleScope.launch {
            // Runs in a coroutine so the check can suspend. Labels are only filled when the row
            // will be visible.
            val hasAdult = AdultAvailability.hasAdult(this@SettingsActivity)
            binding.hotRow.visibility = if (hasAdult) View.VISIBLE else View.GONE
            if (hasAdult) refreshHotLabels()
        }
    }

    /**
     * Muestra la fila de control parental solo si la cuenta pertenece a un
     * host del relay.
     */
    private fun refreshUpdateRow() {
        // Prefers the in-memory session username and falls back to the stored one. A missing name
        // becomes empty, and the isNotBlank check then hides the row without calling
        // RelayHostCheck.
        val account = EmailNormalizer.stripDefaultDomain(
            SessionState.username ?: SessionPrefs.getUsername(this).orEmpty()
        )
        val isRelay = account.isNotBlank() && RelayHostCheck.isRelayHost(this, account)
        binding.parentalRow.visibility = if (isRelay) View.VISIBLE else View.GONE
        if (isRelay) refreshParentalLabels()
    }

    /** Borra TODO lo guardado localmente y sale para recargar de cero. */
    private fun clearAllDataAndRestart() {
        // Stores are cleared one after another in a single coroutine. The VOD progress reset goes
        // through the lazy repository, which may be created here on first use.
        lifecycleScope.launch {
            FavoritesPreferences.clear(this@SettingsActivity)
            VodFavoritesPreferences.clear(this@SettingsActivity)
            VodWatchedPreferences.clear(this@SettingsActivity)
            RemindersPreferences.clear(this@SettingsActivity)
            LastChannelPreferences.clear(this@SettingsActivity)
            // Progreso de VOD por título.
            vodRepository.clearAllProgress()

            Toast.makeText(this@SettingsActivity, ResourceIdsE.dataCleared, Toast.LENGTH_SHORT).show()
            // The 900 ms pause lets the toast be seen before the process ends.
            delay(900)

            // Registra la salida con el motivo "clear_cache" antes de matar el proceso.
            ExitTracker.markCleanExit(this@SettingsActivity, "clear_cache")

            // Reinicio limpio: cerrar todas las activities y matar el proceso.
            finishAffinity()
            // Nothing after this runs, and no in-memory state from this process survives into the
            // next launch.
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Refresco forzado: descarga una lista nueva, mostrando el spinner
     * mientras tarda y toast con el resultado.
     */
    private fun refreshChannelsWithProgress() {
        binding.refreshChannelsRow.isEnabled = false
        binding.refreshProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // A null result is reported as a failure, and any non-null value counts as refreshed.
            val fresh = LiveChannelResolver().forceRefresh(this@SettingsActivity)
            binding.refreshProgress.visibility = View.GONE
            binding.refreshChannelsRow.isEnabled = true
            val msgRes = if (fresh != null) ResourceIdsE.channelsRefreshed else ResourceIdsE.channelsRefreshFailed
            Toast.makeText(this@SettingsActivity, msgRes, Toast.LENGTH_SHORT).show()
        }
    }

    /** Lanza el diálogo de consentimiento VPN y espera su resultado. */
    private suspend fun requestVpnConsent(intent: Intent): Boolean {
        // The deferred is stored before launch because the result callback completes whatever
        // consentResult holds.
        val deferred = CompletableDeferred<Boolean>()
        consentResult = deferred
        // Guard de navegación mientras el diálogo del sistema está abierto.
        AppLifecycle.beginNavGuard()
        // If launch throws, the deferred completes with false so await returns instead of waiting
        // for a callback that will not come.
        runCatching { vpnLauncher.launch(intent) }
            .onFailure { deferred.complete(false) }
        // Ends the guard opened above once the user's answer is known, or when the wait is
        // cancelled.
        return try { deferred.await() } finally { AppLifecycle.endNavGuard() }
    }

    // ==== PIN ====

    private fun showSetPinDialog() {
        // Builds the new-PIN dialog with the same transparent, untitled window setup as the
        // clear-data dialog.
        val dialogBinding = PinDialogBinding.inflate(layoutInflater)
        val dialog = AppDialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.confirmButton.setOnClickListener {
            validateAndSavePin(dialogBinding, dialog)
        }

        // Each field gets a label and an on-done action. Finishing the first field moves focus to
        // the confirmation, and finishing the confirmation validates exactly as the confirm button
        // does.
        dialogBinding.keyboard.bind(dialogBinding.editNewPin, getString(ResourceIdsE.newPinLabel)) {
            dialogBinding.editNewPinConfirm.requestFocus()
        }
        dialogBinding.keyboard.bind(dialogBinding.editNewPinConfirm, getString(ResourceIdsE.confirmPinLabel)) {
            validateAndSavePin(dialogBinding, dialog)
        }

        dialog.show()
        // 420 dp converted to pixels, for example 840 px at density 2.0.
        val widthPx = (420 * resources.displayMetrics.density).toInt()
        dialog.window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun showPinError(dialogBinding: PinDialogBinding, messageRes: Int) {
        // Only shows the message; the dialog stays open so the entry can be corrected.
        dialogBinding.errorText.setText(messageRes)
        dialogBinding.errorText.visibility = View.VISIBLE
    }

    private fun validateAndSavePin(dialogBinding: PinDialogBinding, dialog: AppDialog) {
        val newPin = dialogBinding.editNewPin.text?.toString().orEmpty()
        val confirm = dialogBinding.editNewPinConfirm.text?.toString().orEmpty()

        // Length is checked before equality. So "123" confirmed as "123" gives the length error,
        // and "1234" against "1243" gives the mismatch error.
        val errorRes = when {
            newPin.length != 4 -> ResourceIdsE.pinLengthError
            newPin != confirm -> ResourceIdsE.pinMismatchError
            else -> null
        }

        if (errorRes != null) {
            showPinError(dialogBinding, errorRes)
            return
        }

        // Reached only when both checks pass; the dialog closes after saving.
        ParentalPinPreferences.setPin(this, newPin)
        dialog.dismiss()
        Toast.makeText(this, ResourceIdsE.pinSaved, Toast.LENGTH_SHORT).show()
    }

    private fun requirePinThenSetPin() {
        // Opening the new-PIN dialog is passed as the callback to PinGuard.requirePin, so the
        // current-PIN step comes first.
        PinGuard.requirePin(this) { showSetPinDialog() }
    }

    // ==== Zona adulto ====

    private fun toggleHotChannels() {
        // Disabling takes effect at once, while enabling happens inside the PinGuard callback. So
        // turning HOT on goes through the PIN step and turning it off does not.
        val currentlyEnabled = HotPreferences.isEnabled(this)
        if (currentlyEnabled) {
            HotPreferences.setEnabled(this, false)
            refreshHotLabels()
            Toast.makeText(this, ResourceIdsE.hotDisabled, Toast.LENGTH_SHORT).show()
        } else {
            PinGuard.requirePin(this) {
                HotPreferences.setEnabled(this, true)
                refreshHotLabels()
                Toast.makeText(this, ResourceIdsE.hotEnabled, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ==== Control parental (relay) ====

    private fun toggleParentalControl() {
        binding.parentalRow.isEnabled = false
        binding.parentalProgress.visibility = View.VISIBLE
        // Direction comes from the live tunnel state at click time: a tunnel that is down means
        // enabling. The row stays disabled until the coroutine ends, blocking a second toggle
        // meanwhile.
        val enabling = !RelayTunnel.isTunnelUp()
        binding.parentalToggleLabel.setText(
            if (enabling) ResourceIdsE.parentalEnabling else ResourceIdsE.parentalDisabling
        )
        lifecycleScope.launch {
            val success = if (enabling) {
                // requestVpnConsent is passed as the consent callback, so startRelayVpn can
                // suspend on the system VPN dialog and resume with the answer.
                RelayManager.startRelayVpn(this@SettingsActivity) { intent ->
                    requestVpnConsent(intent)
                }
            } else {
                // When the tunnel is up, this branch calls stopRelayVpn, and its result is reported
                // as the outcome of turning control off.
                RelayManager.stopRelayVpn(this@SettingsActivity)
            }
            binding.parentalProgress.visibility = View.GONE
            binding.parentalRow.isEnabled = true
            // Labels are re-read from RelayTunnel rather than from success, so they show the
            // actual state even after a failure.
            refreshParentalLabels()

            // Success while enabling gives the enabled message, and success while disabling gives
            // the disabled message. Any failure gives the failed message regardless of direction.
            val msgRes = when {
                success && enabling -> ResourceIdsE.parentalEnabled
                success -> ResourceIdsE.parentalDisabled
                else -> ResourceIdsE.parentalToggleFailed
            }
            Toast.makeText(this@SettingsActivity, msgRes, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads HotPreferences on each call, so the status, button text and background always match
     * the stored flag.
     */
    private fun refreshHotLabels() {
        val enabled = HotPreferences.isEnabled(this)
        binding.hotStatus.setText(
            if (enabled) ResourceIdsE.hotStatusOn else ResourceIdsE.hotStatusOff
        )
        binding.hotToggleButton.setText(
            if (enabled) ResourceIdsE.hotButtonOn else ResourceIdsE.hotButtonOff
        )
        binding.hotToggleButton.setBackgroundResource(
            if (enabled) DrawableIds.on else DrawableIds.off
        )
    }

    private fun refreshParentalLabels() {
        // Reads the live tunnel state, so the labels follow RelayTunnel rather than any saved
        // setting.
        val enabled = RelayTunnel.isTunnelUp()
        binding.parentalToggleLabel.setText(
            if (enabled) ResourceIdsE.parentalStatusOn else ResourceIdsE.parentalStatusOff
        )
        binding.parentalToggleButton.setText(
            if (enabled) ResourceIdsE.parentalButtonOn else ResourceIdsE.parentalButtonOff
        )
        binding.parentalToggleButton.setBackgroundResource(
            if (enabled) DrawableIds.on else DrawableIds.off
        )
    }
}
