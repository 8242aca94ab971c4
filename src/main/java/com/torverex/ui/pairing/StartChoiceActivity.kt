/*
 * Drives the first screen a device sees, offering two ways forward: a Connect button that runs the
 * automatic pairing chain, and a Scan button that opens QR pairing. Connect launches a coroutine
 * that provisions credentials, authenticates them with GatewayAuthManager, checks device access,
 * and then chooses HomeActivity, FirstLoadActivity, DeviceManagerActivity or LoginActivity. Every
 * failure branch saves a SupportInfo reason and refreshes the support text before showing a toast.
 * setLoading brackets the async work so the buttons cannot start a second flow while one is
 * running.
 */
package com.torverex.ui.pairing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.account.DeviceAccountManager
import app.account.EmailNormalizer
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import account.SetupStatus
import app.account.SupportInfo
import app.account.SupportState
import app.device.DeviceAccessGate
import app.lifecycle.BaseActivity
import res.R
import com.torverex.ui.device.DeviceManagerActivity
import com.torverex.ui.firstload.FirstLoadActivity
import com.torverex.ui.home.HomeActivity
import com.torverex.ui.login.LoginActivity
import com.torverex.vod.VodSyncManager
import tracking.ScreenTracker
import kotlinx.coroutines.launch
import databinding.StartChoiceBinding

/**
 * Start screen with two entry points:
 *  - Connect: provisions an account for this device, authenticates the session,
 *    checks device access, then routes to the next screen.
 *  - Scan QR: opens the QR scanner to pair.
 */
class StartChoiceActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener can fire, and read by setLoading and
     * buildErrorMessage.
     */
    private lateinit var binding: StartChoiceBinding

    // Created on first use.
    private val sessionConfigLazy: Lazy<GatewayAuthManager> = lazy { GatewayAuthManager() }
    /**
     * The manager is built only when resolvePairing first needs it, so a visit that routes
     * straight on from onResume never creates one.
     */
    private fun getSessionConfig(): GatewayAuthManager = sessionConfigLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartChoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When setup is not configured, the layout's default title and subtitle are replaced with
        // the unconfigured variants.
        if (!SetupStatus.isConfigured(this)) {
            binding.titleText.setText(R.string.start_choice_title_unconfigured)
            binding.subtitleText.setText(R.string.start_choice_subtitle_unconfigured)
        }

        binding.scanButton.setOnClickListener { onScanClick(it) }
        binding.connectButton.setOnClickListener { onConnectClick(it) }

        ScreenTracker.logScreen(this, "StartChoiceActivity")
    }

    override fun onResume() {
        super.onResume()
        // An already logged-in session skips this screen on every resume, because routeNext
        // finishes the activity. The support text is bound only when the user stays here.
        if (SessionPrefs.isLoggedIn(this)) {
            routeNext()
            return
        }
        ScreenTracker.bindSupportText(this, binding.textSupportInfo)
    }

    // ── Connect flow ──────────────────────────────────────────────────────────

    private fun onConnectClick(view: View) {
        startPairingFlow()
    }

    /**
     * Pairing flow:
     * 1. Provision an account for this device.
     * 2. Authenticate the session and check device access (background coroutine).
     * 3. Route to FirstLoadActivity (or HomeActivity if sync already done).
     */
    private fun startPairingFlow() {
        // Both buttons stay disabled until a branch below calls setLoading(false). The Ready path
        // leaves them disabled because every outcome of resolvePairing either finishes the
        // activity or resets loading itself.
        setLoading(true)
        // lifecycleScope cancels the whole chain if the activity is destroyed mid-flow.
        lifecycleScope.launch {
            when (val result = DeviceAccountManager.provisionAccount(this@StartChoiceActivity)) {
                is DeviceAccountManager.AccountResult.Ready -> {
                    resolvePairing(result.user, result.pass)
                }

                DeviceAccountManager.AccountResult.NeedsLink -> {
                    setLoading(false)
                    val reason = SupportInfo.ReasonFactory.instance.lostAccessReason
                    Toast.makeText(
                        this@StartChoiceActivity, buildErrorMessage(reason, getString(R.string.error_access_lost)), Toast.LENGTH_LONG
                    ).show()
                }

                is DeviceAccountManager.AccountResult.Refused -> {
                    setLoading(false)
                    // A null or blank server reason falls back to the localized text, but
                    // trialRefused still receives the raw reason.
                    val msg = result.motivo?.takeIf { it.isNotBlank() }
                        ?: getString(R.string.error_trial_refused)
                    val reason = SupportInfo.ReasonFactory.instance.trialRefused(result.motivo)
                    Toast.makeText(
                        this@StartChoiceActivity, buildErrorMessage(reason, msg), Toast.LENGTH_LONG
                    ).show()
                }

                is DeviceAccountManager.AccountResult.SemRede -> {
                    setLoading(false)
                    // toNotice may return null, so a generic trial-error reason keeps a code
                    // available for the toast suffix.
                    val reason = DeviceAccountManager.toNotice(result)
                        ?: SupportInfo.ReasonFactory.instance.trialError(null)
                    Toast.makeText(
                        this@StartChoiceActivity, buildErrorMessage(reason, reason.text.substringBefore(".")), Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    private suspend fun resolvePairing(authUsername: String, authPassword: String) {
        val sessionResult = getSessionConfig().authenticate(
            username = authUsername,
            password = authPassword,
        )
        // On failure the user falls back to manual login. Calling finish keeps the back button
        // from returning to this screen.
        if (sessionResult.isFailure) {
            setLoading(false)
            val failReason = SupportInfo.ReasonFactory.instance.incompleteCreation(sessionResult.exceptionOrNull())
            SupportInfo.instance.saveReason(this, failReason)
            startActivity(Intent(this@StartChoiceActivity, LoginActivity::class.java))
            finish()
            return
        }

        // The login is stored under the username the session reports rather than the provisioned
        // one. If the session reports none, nothing is saved.
        val returnedUser = SessionState.username
        if (returnedUser != null) {
            SessionPrefs.saveLogin(this@StartChoiceActivity, returnedUser, authPassword)
        }

        // The access check uses the session's username, or the provisioned one if absent, with the
        // default domain stripped.
        val cleanUsername = EmailNormalizer.stripDefaultDomain(SessionState.username ?: authUsername)
        when (DeviceAccessGate.checkDeviceAccess(this@StartChoiceActivity, cleanUsername)) {
            DeviceAccessGate.AccessResult.BLOCKED -> {
                // Clearing the session keeps the next onResume from routing a blocked account
                // onward as logged in.
                SessionPrefs.clear(this@StartChoiceActivity)
                setLoading(false)
                val reason = SupportInfo.ReasonFactory.instance.byDeviceState(SupportState.account)
                SupportInfo.instance.saveReason(this@StartChoiceActivity, reason)
                Toast.makeText(
                    this@StartChoiceActivity,
                    if (reason.code == "D2") getString(R.string.error_device_blocked) else reason.text,
                    Toast.LENGTH_LONG,
                ).show()
                startActivity(Intent(this@StartChoiceActivity, LoginActivity::class.java))
                finish()
            }
            // Loading is not reset here or in routeNext, since the activity finishes right away.
            DeviceAccessGate.AccessResult.LIMIT -> {
                startActivity(Intent(this@StartChoiceActivity, DeviceManagerActivity::class.java))
                finish()
            }
            else -> routeNext()
        }
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private fun routeNext() {
        // A device that has already finished a full VOD sync goes straight home; otherwise it goes
        // to the first-load screen.
        val target = if (VodSyncManager.hasCompletedFullSync(this)) {
            HomeActivity::class.java
        } else {
            FirstLoadActivity::class.java
        }
        startActivity(Intent(this, target))
        finish()
    }

    // ── Scan QR flow ──────────────────────────────────────────────────────────

    private fun onScanClick(view: View) {
        // This screen is not finished here, so pressing back from the scanner returns to it.
        startActivity(Intent(this, ScanPairActivity::class.java))
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun setLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
        binding.scanButton.isEnabled = !loading
        binding.connectButton.isEnabled = !loading
    }

    /**
     * Saves a diagnostic reason and refreshes the support bar, then returns the
     * message with the reason code appended.
     */
    private fun buildErrorMessage(reason: SupportInfo.Reason, message: String): String {
        // The reason is saved before the support text is rebound so the bar shows the new code.
        // For example, message "Device blocked" with code "D2" returns "Device blocked (D2)".
        SupportInfo.instance.saveReason(this, reason)
        ScreenTracker.bindSupportText(this, binding.textSupportInfo)
        return message + " (" + reason.code + ")"
    }
}
