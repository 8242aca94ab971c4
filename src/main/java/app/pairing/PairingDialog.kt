/*
 * Shows a pairing dialog that requests a ticket, draws its token as a QR code beside its short
 * code, counts down to expiry and polls until the ticket is claimed. show builds the view and
 * window, then defines startPairing, which resets the panel and launches a coroutine on the
 * activity's lifecycle scope. That coroutine posts two main-thread Runnables on one Handler: a
 * one-second countdown kept in timerRef and a 2.5-second status poll kept in statusRef, whose
 * request runs in the coroutine kept in statusJob. Restart, claim, expiry and dismissal all stop
 * work through cancelTimer, which also cancels a ticket request still in flight, and cancelStatus.
 */
package app.pairing

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.account.ErrorInfo
import app.account.DiagnosticsReporter
import app.account.PairErrorMapper
import app.account.PairingRepository
import app.databinding.PairingBinding
import app.res.ColorIds
import app.res.ResourceIdsE
import app.ui.PairingWindow
import com.torverex.network.PairStartResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PairingDialog {
    fun show(activity: AppCompatActivity) {
        val panelView = PairingBinding.inflate(activity.layoutInflater)
        val dialog = PairingWindow(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(panelView.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The countdown and the poll both post here, so removeCallbacks with the stored reference
        // stops either one.
        val handler = Handler(Looper.getMainLooper())
        var timerRef: Runnable? = null
        var statusRef: Runnable? = null
        var startJob: Job? = null
        var statusJob: Job? = null
        // Captured before any colour change, so a restart after a claim returns the status text to
        // its original colour.
        val baseColor = panelView.statusText.currentTextColor
        // Declared lateinit because both the pair button and the last line of show call it.
        lateinit var startPairing: () -> Unit

        fun cancelTimer() {
            timerRef?.let { handler.removeCallbacks(it) }
            startJob?.cancel()
        }

        fun cancelStatus() {
            statusRef?.let { handler.removeCallbacks(it) }
            statusJob?.cancel()
        }

        // Cancels any ticket request, countdown and poll first, so a second press never leaves two
        // timers writing to the same views.
        startPairing = {
            cancelTimer()
            cancelStatus()
            panelView.qrImage.setImageDrawable(null)
            panelView.codeText.text = ""
            panelView.hintText.text = ""
            panelView.statusText.visibility = View.VISIBLE
            panelView.statusText.setTextColor(baseColor)
            panelView.statusText.setText(ResourceIdsE.pairingStarting)

            startJob = activity.lifecycleScope.launch {
                var data: PairStartResponse? = null
                var mapped: ErrorInfo? = null
                var thrown: Throwable? = null
                var qr: Bitmap? = null
                var attempt = 1
                // Up to three tries to get a ticket whose QR code can be rendered
                while (attempt < 4) {
                    // A new repository call on each try asks for a fresh ticket rather than
                    // redrawing the old token.
                    val outcome = PairingRepository().startPairing(activity)
                    data = outcome.getOrNull()
                    mapped = PairErrorMapper.mapClaimResult(outcome.getOrElse { it })
                    thrown = outcome.exceptionOrNull()
                    val t = data?.token
                    // A failed call, a not-ok reply or a blank token ends the loop at once. Only a
                    // null bitmap leads to another try, and after three failed draws data holds
                    // the last ticket while qr stays null.
                    if (data == null || !data.ok || t.isNullOrBlank()) break
                    qr = withContext(Dispatchers.IO) {
                        QrCodes.render(t, 640)
                    }
                    if (qr != null) break
                    attempt++
                }
                // Only a missing or not-ok reply counts as failure. An ok reply whose QR could not
                // be drawn still shows its code and countdown below.
                if (data == null || !data.ok) {
                    val row = mapped ?: ErrorInfo("P-EMP", "O servidor não devolveu o bilhete")
                    panelView.statusText.text = activity.getString(ResourceIdsE.pairingStartFailed, row.title)
                    val extra = thrown?.let { " | ${it.javaClass.simpleName}: ${it.message}" } ?: ""
                    // The logged detail joins the error code, the message and any exception's
                    // class and message, cut to 500 characters.
                    DiagnosticsReporter.reportEvent(activity, "pairing_start_failed", "${row.code} ${row.message}$extra".take(500), "PairingDialog")
                    return@launch
                }
                if (qr == null) {
                    panelView.statusText.setText(ResourceIdsE.qrUnavailable)
                } else {
                    panelView.statusText.visibility = View.GONE
                    panelView.qrImage.setImageBitmap(qr)
                }
                panelView.codeText.text = data.code ?: ""
                // With expiresIn of 3, the hint shows 3, 2 and 1 on successive ticks and the
                // expired state appears on the fourth. A missing value defaults to 180.
                var secondsLeft = data.expiresIn ?: 180

                // Counts down once a second; on expiry stops the status check and clears the ticket
                val tick = object : Runnable {
                    override fun run() {
                        if (secondsLeft <= 0) {
                            cancelStatus()
                            panelView.hintText.setText(ResourceIdsE.pairingExpired)
                            panelView.qrImage.setImageDrawable(null)
                            panelView.codeText.text = ""
                            panelView.statusText.visibility = View.VISIBLE
                            panelView.statusText.setText(ResourceIdsE.pairingExpired)
                            return
                        }
                        panelView.hintText.text = activity.getString(ResourceIdsE.pairingCountdown, secondsLeft)
                        secondsLeft--
                        handler.postDelayed(this, 1000)
                    }
                }
                // Stored before posting so cancelTimer can remove the tick even before its first
                // run.
                timerRef = tick
                handler.post(tick)

                val t = data.token
                // Without a token there is nothing to poll, so only the countdown runs.
                if (!t.isNullOrBlank()) {
                    // Polls the ticket state until it is claimed or expired
                    fun armStatusCheck() {
                        statusRef = Runnable {
                            statusJob = activity.lifecycleScope.launch {
                                // Once the dialog is gone, this skips the request and stops
                                // re-arming.
                                if (!dialog.isShowing) return@launch
                                val st = PairingRepository().checkPairingStatus(t).getOrNull()?.state
                                if (st == "claimed") {
                                    cancelTimer()
                                    cancelStatus()
                                    panelView.qrImage.setImageDrawable(null)
                                    panelView.codeText.text = ""
                                    panelView.hintText.text = ""
                                    panelView.statusText.visibility = View.VISIBLE
                                    panelView.statusText.setTextColor(ContextCompat.getColor(activity, ColorIds.success))
                                    panelView.statusText.setText(ResourceIdsE.pairingClaimed)
                                    // The delay keeps the success message visible for 1.8 seconds,
                                    // and runCatching absorbs any exception from dismiss.
                                    handler.postDelayed({ runCatching { dialog.dismiss() } }, 1800)
                                } else if (st != "expired") {
                                    armStatusCheck()
                                }
                            }
                        }
                        // statusRef is reassigned on every re-arm, so cancelStatus always targets
                        // the latest posted check.
                        handler.postDelayed(statusRef!!, 2500)
                    }
                    armStatusCheck()
                }
            }
        }

        panelView.pairButton.setOnClickListener { startPairing() }
        panelView.closeButton.setOnClickListener { dialog.dismiss() }
        // Removes both pending callbacks and cancels the requests in flight, so nothing touches the
        // views after the window closes, however it was closed.
        dialog.setOnDismissListener {
            cancelTimer()
            cancelStatus()
        }
        dialog.show()
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        panelView.closeButton.requestFocus()
        // Starts the first request at once. The pair button later reruns the same sequence.
        startPairing()
    }
}
