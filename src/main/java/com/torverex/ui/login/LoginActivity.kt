/*
 * Drives a login screen with two input modes: username and password, or a single code. A manual
 * login authenticates through the gateway, saves the login and marks the account as paid. A code
 * submission fetches account data, records the account kind, then tries to authenticate with
 * returned credentials and, failing that, with saved ones. Every successful login passes through
 * routeAfterLogin, which checks device access before leaving the screen. setLoading locks the
 * inputs around each suspended call, and dispatchKeyEvent routes D-pad focus between tabs, fields,
 * buttons and the on-screen keyboard.
 */
package com.torverex.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.account.AccountKindStore
import app.account.AccountRepository
import app.account.AuthException
import app.account.EmailNormalizer
import app.account.ErrorMapper
import app.account.ExpiryDates
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import app.account.SupportInfo
import app.account.SupportState
import app.device.DeviceAccessGate
import app.lifecycle.BaseActivity
import app.res.R
import app.support.SupportBanner
import com.torverex.databinding.ActivityLoginBinding
import com.torverex.ui.device.DeviceManagerActivity
import com.torverex.ui.firstload.FirstLoadActivity
import com.torverex.ui.home.HomeActivity
import com.torverex.ui.pairing.ScanPairActivity
import com.torverex.vod.VodSyncManager
import kotlinx.coroutines.launch

/** Pantalla de login. */
class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener is registered, so every handler below can read it;
     * reading it earlier throws.
     */
    private lateinit var binding: ActivityLoginBinding

    private val gatewayAuthManager = GatewayAuthManager()
    private val accountRepository = AccountRepository()
    /**
     * Starts false, so the password is masked; only togglePasswordVisibility flips it, and each
     * new activity instance starts masked again.
     */
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonLogin.setOnClickListener {
            submitLogin()
        }

        binding.tabUsername.setOnClickListener {
            setInputMode(isCode = false)
        }

        binding.tabCode.setOnClickListener {
            setInputMode(isCode = true)
        }

        binding.buttonSubmitCode.setOnClickListener {
            submitCode()
        }

        binding.buttonScanPair.setOnClickListener {
            startActivity(Intent(this, ScanPairActivity::class.java))
        }

        binding.togglePasswordButton.setOnClickListener {
            togglePasswordVisibility()
        }

        // All three text fields share one on-screen keyboard, and reset is called only after every
        // field is attached.
        binding.keyboard.attach(binding.editUsername)
        binding.keyboard.attach(binding.editPassword)
        binding.keyboard.attach(binding.editCode)
        binding.keyboard.reset()
        // The screen opens in code mode; tabRow is not made visible here, because setInputMode
        // only shows it when switching to username mode.
        setInputMode(isCode = true)

        SupportBanner.bind(this, binding.textSupportInfo)
        SupportBanner.track(this, "LoginActivity")
    }

    private fun submitLogin() {
        // The username is trimmed but the password is kept exactly as typed, so its leading and
        // trailing spaces count.
        val username = binding.editUsername.text.toString().trim()
        val password = binding.editPassword.text.toString()

        // A username of only spaces trims to empty and is rejected here with no network call.
        if (username.isEmpty() || password.isEmpty()) {
            showMessage(getString(R.string.error_missing_credentials))
            return
        }

        setLoading(true)

        lifecycleScope.launch {
            val result = gatewayAuthManager.authenticate(username, password)

            // Loading is cleared before the result is inspected, so the inputs are enabled again
            // on both success and failure.
            setLoading(false)

            // On success the stored name prefers SessionState.username when it is non-null,
            // otherwise it normalizes the typed username; on failure describeError builds the
            // text.
            result.fold(
                onSuccess = {
                    val normalized = SessionState.username ?: EmailNormalizer.normalize(username)
                    SessionPrefs.saveLogin(this@LoginActivity, normalized, password, SupportInfo.Origin.MANUAL)
                    // Login manual con credenciales: se marca como cuenta real.
                    AccountKindStore.setPaid(this@LoginActivity)
                    routeAfterLogin()
                },
                onFailure = { error ->
                    showMessage(describeError(error))
                }
            )
        }
    }

    private fun submitCode() {
        val code = binding.editCode.text.toString().trim()

        // An empty or all-space code is rejected before any request.
        if (code.isEmpty()) {
            showMessage(getString(R.string.error_invalid_code))
            return
        }

        // Codigo especial: limpia el campo y cambia al modo de usuario y contrasena.
        // Comparacion exacta.
        if (code == TEST_PRO_CODE) {
            // A match clears the field and switches to username mode without a request;
            // setInputMode(false) also makes tabRow visible.
            binding.editCode.setText("")
            setInputMode(isCode = false)
            return
        }

        binding.messageText.visibility = View.GONE
        setLoading(true)

        lifecycleScope.launch {
            // A null from getOrNull means the fetch failed, and the exception is kept for the
            // report below.
            val result = accountRepository.fetchAccount(this@LoginActivity, code)
            val response = result.getOrNull()

            setLoading(false)

            if (response == null) {
                // The returned diagnostic message is appended under the generic invalid-code text
                // on a second line.
                val diagnostic = ErrorMapper.reportError(
                    this@LoginActivity,
                    "R",
                    "recharge_failed",
                    "LoginActivity",
                    result.exceptionOrNull()
                )
                showMessage(getString(R.string.recharge_invalid_code) + "\n" + diagnostic.message)
                return@launch
            }

            if (!response.ok) {
                // The server's own error text is preferred, with the generic invalid-code text
                // when it is null.
                showMessage(response.error ?: getString(R.string.recharge_invalid_code))
                return@launch
            }

            val resolvedUsername = response.username
            val resolvedPassword = response.password

            // Registra si la cuenta es de prueba o real antes de iniciar sesion.
            if (response.trial != null) {
                // The kind is recorded before any authentication, so it stays set even if every
                // login attempt below fails.
                AccountKindStore.setKind(this@LoginActivity, response.trial)
            } else {
                AccountKindStore.setPaid(this@LoginActivity)
            }

            // Paso 1: credenciales recibidas -> iniciar sesion real.
            if (!resolvedUsername.isNullOrBlank() && !resolvedPassword.isNullOrBlank()) {
                // Both credentials must be non-blank; they are saved with origin RECARGA and the
                // end time is stored with a null username before the forced login.
                SessionPrefs.saveLogin(this@LoginActivity, resolvedUsername, resolvedPassword, SupportInfo.Origin.RECARGA)
                SupportInfo.instance.saveEndTime(this@LoginActivity, response.endTime, null)

                setLoading(true)
                val loginResult = gatewayAuthManager.authenticate(resolvedUsername, resolvedPassword, forceLogin = true)
                setLoading(false)

                // A failed forced login does not stop here; control falls through to step 2.
                if (loginResult.isSuccess) {
                    routeAfterLogin()
                    return@launch
                }
            }

            // Paso 2: intentar login con las credenciales guardadas
            // si corresponden a la misma cuenta.
            val savedUsername = SessionPrefs.getUsername(this@LoginActivity)
            val savedPassword = SessionPrefs.getPassword(this@LoginActivity)
            // True when the response carries no username or it matches the saved one ignoring
            // case, e.g. "Ana" against "ana". When step 1 ran, saveLogin was called just before
            // these reads.
            val sameAccount = resolvedUsername == null ||
                resolvedUsername.equals(savedUsername, ignoreCase = true)
            // The end time is saved again, now tied to the resolved name or, lacking one, the
            // saved name.
            SupportInfo.instance.saveEndTime(this@LoginActivity, response.endTime, resolvedUsername ?: savedUsername)

            if (!savedUsername.isNullOrBlank() && !savedPassword.isNullOrBlank() && sameAccount) {
                setLoading(true)
                val loginResult = gatewayAuthManager.authenticate(savedUsername, savedPassword, forceLogin = true)
                setLoading(false)
                if (loginResult.isSuccess) {
                    routeAfterLogin()
                    return@launch
                }
            }

            // Paso 3: sin sesion todavia -> mostrar datos de recarga.
            val formattedEnd = ExpiryDates.formatDateTime(response.endTime) ?: response.endTime.orEmpty()
            // created chooses between the new-account and updated-account messages, both filled
            // with the formatted end time.
            val messageRes = if (response.created) R.string.recharge_new_account else R.string.recharge_updated_account
            // This colour stays on messageText for later showMessage calls, because showMessage
            // never resets it.
            binding.messageText.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.password_status))
            binding.messageText.text = getString(messageRes, formattedEnd)
            binding.messageText.visibility = View.VISIBLE
        }
    }

    /**
     * Decide adonde ir tras un login exitoso:
     * gestor de dispositivos, aviso de bloqueo o primera carga/Home.
     */
    private suspend fun routeAfterLogin() {
        // The lookup ends at an empty string rather than null, so the gate always receives a
        // string.
        val username = SessionState.username
            ?: SessionPrefs.getUsername(this)
            ?: ""
        val internalUsername = EmailNormalizer.stripDefaultDomain(username)

        // LIMIT opens the device manager and finishes; BLOCKED keeps this screen open; every other
        // result continues into the app.
        when (DeviceAccessGate.checkDeviceAccess(this@LoginActivity, internalUsername)) {
            DeviceAccessGate.AccessResult.LIMIT -> {
                startActivity(Intent(this@LoginActivity, DeviceManagerActivity::class.java))
                finish()
            }

            DeviceAccessGate.AccessResult.BLOCKED -> {
                // The saved session is cleared, but the activity is not finished, so the user
                // stays on the login form.
                SessionPrefs.clear(this@LoginActivity)
                // Se guarda y muestra el motivo del bloqueo.
                val reason = SupportInfo.ReasonFactory.instance.byDeviceState(SupportState.account)
                SupportInfo.instance.saveReason(this@LoginActivity, reason)
                // Rebinding makes the banner show the reason just saved.
                SupportBanner.bind(this@LoginActivity, binding.textSupportInfo)
                Toast.makeText(
                    this@LoginActivity,
                    if (reason.code == "D2") getString(R.string.device_admin_blocked) else reason.text,
                    Toast.LENGTH_LONG
                ).show()
            }

            else -> {
                // Until a full sync has completed, the first-load screen runs instead of home.
                val next = if (!VodSyncManager.hasCompletedFullSync(this@LoginActivity)) {
                    FirstLoadActivity::class.java
                } else {
                    HomeActivity::class.java
                }
                startActivity(Intent(this@LoginActivity, next))
                finish()
            }
        }
    }

    /**
     * setInputMode keeps codeSection visibility in step with the current mode, so it serves as the
     * mode flag.
     */
    private fun isCodeMode(): Boolean = binding.codeSection.visibility == View.VISIBLE

    private fun describeError(error: Throwable): String {
        if (error is AuthException) {
            // Codes -12, -11 and -10 have their own texts; any other code, e.g. 401, is formatted
            // into error_login_code.
            return when (error.code) {
                -12 -> getString(R.string.error_session_expired)
                -11 -> getString(R.string.error_connection)
                -10 -> getString(R.string.error_channels_parse)
                else -> getString(R.string.error_login_code, error.code)
            }
        }
        // Errors that are not AuthException get the generic text plus the message ErrorMapper
        // derives under "L".
        return getString(R.string.error_login_unknown) + "\n" + ErrorMapper.fromThrowable("L", error).message
    }

    /**
     * buttonScanPair and both tabs stay enabled while loading.
     */
    private fun setLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
        binding.buttonLogin.isEnabled = !loading
        binding.editUsername.isEnabled = !loading
        binding.editPassword.isEnabled = !loading
        binding.buttonSubmitCode.isEnabled = !loading
        binding.editCode.isEnabled = !loading

        // The message is hidden only when loading starts; ending a load leaves it hidden until
        // showMessage is called.
        if (loading) {
            binding.messageText.visibility = View.GONE
        }
    }

    private fun showMessage(message: String) {
        binding.messageText.text = message
        binding.messageText.visibility = View.VISIBLE
    }

    private fun setInputMode(isCode: Boolean) {
        // La barra de pestanas se hace visible al pasar al modo de usuario.
        if (!isCode) {
            binding.tabRow.visibility = View.VISIBLE
        }

        binding.usernameSection.visibility = if (isCode) View.GONE else View.VISIBLE
        binding.codeSection.visibility = if (isCode) View.VISIBLE else View.GONE
        binding.tabUsername.isSelected = !isCode
        binding.tabCode.isSelected = isCode
        binding.messageText.visibility = View.GONE

        // Focus lands on the first field of the chosen mode.
        val target = if (isCode) binding.editCode else binding.editUsername

        target.requestFocus()
    }

    private fun togglePasswordVisibility() {
        // Alterna entre mostrar y ocultar la contrasena conservando la posicion del cursor.
        passwordVisible = !passwordVisible

        // The cursor end is read before the transformation changes and is reapplied right after
        // it.
        val selection = binding.editPassword.selectionEnd
        binding.editPassword.transformationMethod =
            if (passwordVisible) null
            else PasswordTransformationMethod.getInstance()
        binding.editPassword.setSelection(selection)

        binding.togglePasswordButton.setImageResource(
            if (passwordVisible) R.drawable.ic_password_visible else R.drawable.ic_password_hidden
        )
        // The description names the action the next tap performs: hide when visible, show when
        // masked.
        binding.togglePasswordButton.contentDescription =
            getString(if (passwordVisible) R.string.content_description_hide_password else R.string.content_description_show_password)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is remapped; key-up and repeat actions go to default handling.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        val currentFocus = currentFocus
        val codeMode = isCodeMode()

        // Each branch yields a view to focus, or null for default handling; the UP-from-input
        // branch returns directly instead.
        val target = when {
            event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentFocus == binding.tabUsername -> binding.tabCode
            event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentFocus == binding.tabCode -> binding.tabUsername
            // Moving down from either tab goes to the first field of the mode currently shown.
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (currentFocus == binding.tabUsername || currentFocus == binding.tabCode) -> {
                if (codeMode) binding.editCode else binding.editUsername
            }
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP && (currentFocus == binding.editUsername || currentFocus == binding.editCode) -> {
                // Desde los inputs se sube a la pestana solo si la barra esta visible;
                // en cualquier caso la tecla se consume.
                if (binding.tabRow.visibility == View.VISIBLE) {
                    (if (codeMode) binding.tabCode else binding.tabUsername).requestFocus()
                }
                return true
            }
            // Vertical chains are editUsername, editPassword, buttonLogin, and editCode,
            // buttonSubmitCode, buttonScanPair.
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentFocus == binding.editUsername -> binding.editPassword
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentFocus == binding.editPassword -> binding.buttonLogin
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFocus == binding.buttonLogin -> binding.editPassword
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFocus == binding.editPassword -> binding.editUsername
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentFocus == binding.editCode -> binding.buttonSubmitCode
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFocus == binding.buttonSubmitCode -> binding.editCode
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentFocus == binding.buttonSubmitCode -> binding.buttonScanPair
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFocus == binding.buttonScanPair -> binding.buttonSubmitCode
            // Desde los controles del formulario, la izquierda se entrega al teclado en pantalla.
            event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentFocus != null &&
                (currentFocus == binding.editUsername || currentFocus == binding.buttonLogin ||
                 currentFocus == binding.editPassword || currentFocus == binding.editCode ||
                 currentFocus == binding.buttonSubmitCode || currentFocus == binding.buttonScanPair ||
                 currentFocus == binding.tabUsername) -> {
                // If the keyboard does not move, null falls back to default handling.
                if (binding.keyboard.moveLeft()) return true else null
            }
            // D-pad navega dentro del teclado en pantalla.
            event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentFocus != null &&
                binding.keyboard.ownsFocus(currentFocus) -> {
                if (binding.keyboard.moveRight()) return true else null
            }
            else -> null
        }

        if (target != null) {
            target.requestFocus()
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // The banner is rebound on every resume so it reflects support info saved while the screen
        // was away.
        SupportBanner.bind(this, binding.textSupportInfo)
    }

    private companion object {
        /**
         * Compared exactly against the trimmed code.
         */
        private const val TEST_PRO_CODE = "0000000000000001936"
    }
}
