/*
 * Pairs the device with an account by reading a QR code from the back camera or taking a typed
 * code, then turning the returned credentials into a saved, logged-in session. onCreate picks the
 * path: if the camera flag is off, permission is denied or binding fails, the manual dialog is
 * shown; otherwise CameraX sends frames to analyzeFrame on one worker thread. The AtomicBoolean
 * claimInProgress is the gate shared by that thread and the UI. The first decoded QR or submitted
 * code sets it, and startClaim then runs the claim, login, session save and device-limit check in
 * that order. showError clears it so another attempt can start.
 */
package com.torverex.ui.pairing

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.account.AccountKindStore
import app.account.EmailNormalizer
import app.account.ErrorInfo
import app.account.FeatureFlags
import app.account.GatewayAuthManager
import app.account.PairErrorMapper
import app.account.PairingRepository
import app.account.SessionPrefs
import app.account.SessionState
import app.account.SupportInfo
import app.account.SupportState
import app.account.DiagnosticsReporter
import app.device.DeviceAccessGate
import app.lifecycle.AppLifecycle
import app.lifecycle.BaseActivity
import app.pairing.ManualEntryDialog
import app.res.ResourceColors
import app.res.ResourceIdsE
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.torverex.databinding.ActivityScanPairBinding
import com.torverex.ui.device.DeviceManagerActivity
import com.torverex.ui.firstload.FirstLoadActivity
import com.torverex.ui.home.HomeActivity
import com.torverex.vod.VodSyncManager
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Parear dispositivo. Dois caminhos:
 * - **Câmera**: lê um QR com o zxing e reivindica a conta via
 *   [PairingRepository.claimPairing].
 * - **Código manual**: o código digitado segue pelo mesmo fluxo.
 *
 * Com a conta recebida, faz o login, salva a sessão e segue para a Home
 * (ou para a carga inicial).
 */
class ScanPairActivity : BaseActivity() {

    private companion object

    /**
     * Assigned in onCreate before anything else runs. bindCamera, fallbackToManual, startClaim and
     * showError all read it, so they depend on onCreate having run first.
     */
    private lateinit var binding: ActivityScanPairBinding
    /**
     * A single thread, so analyzeFrame calls never overlap and the shared scanner is only used
     * from that thread. It is shut down in onDestroy.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()
    /**
     * One reader is reused for every frame, and analyzeFrame resets it in its finally block after
     * each attempt.
     */
    private val scanner = MultiFormatReader()
    /**
     * This is true from the moment a QR is decoded or a code is submitted until showError clears
     * it. With compareAndSet(false, true), only one source starts a claim. For example, if two
     * consecutive frames both decode the QR, only the first flips false to true, and the second
     * sees true and is dropped.
     */
    private val claimInProgress = AtomicBoolean(false)

    /**
     * This is a field initializer because the Activity Result API requires registration before the
     * activity reaches STARTED.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            // O diálogo do sistema foi mostrado — hora de liberar as navegações.
            AppLifecycle.endNavGuard()
            // If permission is denied, the flow goes to the manual dialog, and fallbackToManual
            // shows the camera-unavailable status.
            if (granted) startCameraScan() else fallbackToManual()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanPairBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This button is wired on every path, including the camera one. A typed code still passes
        // through the claimInProgress gate.
        binding.manualButton.setOnClickListener { showManualEntryDialog() }

        // Câmera desligada → vai direto pro código manual.
        // O botão fica pra quem preferir digitar.
        if (!FeatureFlags.isCameraEnabled(this)) {
            binding.previewView.visibility = View.GONE
            binding.scanFrame.visibility = View.GONE
            binding.titleText.setText(ResourceIdsE.scanPairTitleManual)
            binding.statusText.setText(ResourceIdsE.scanPairHintManual)
            showManualEntryDialog()
            return
        }

        // If permission is already granted, no system dialog is shown and no nav guard is started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCameraScan()
        } else {
            // Segura as navegações enquanto o diálogo de permissão está na tela.
            AppLifecycle.beginNavGuard()
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCameraScan() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so bindCamera touches views and binds to the
        // lifecycle on the UI thread.
        future.addListener({ bindCamera(future) }, ContextCompat.getMainExecutor(this))
    }

    /** Pluga o preview + análise na câmera; se qualquer coisa falhar, cai no código manual. */
    private fun bindCamera(future: ListenableFuture<ProcessCameraProvider>) {
        // The provider can arrive after the activity has started closing, and in that case nothing
        // is bound.
        if (isFinishing || isDestroyed) return
        // If getting the provider fails, the code falls back to manual entry and returns right
        // away.
        val provider = runCatching { future.get() }.getOrNull() ?: return fallbackToManual()
        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(binding.previewView.surfaceProvider)
        }
        // KEEP_ONLY_LATEST drops frames that arrive while analyzeFrame is busy, so the decoder
        // always sees the newest image instead of a backlog.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { it.setAnalyzer(cameraExecutor, ::analyzeFrame) }
        runCatching {
            // Any use cases left bound are cleared first. Preview and analysis are then tied to
            // this activity's lifecycle, so CameraX stops the camera when the activity is
            // destroyed.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        }.onFailure { Log.w("ScanPair", "não deu pra abrir a câmera", it); fallbackToManual() }
    }

    /**
     * Runs on cameraExecutor. Every path must close the image, because ImageAnalysis delivers no
     * new frame while the current one is still open.
     */
    private fun analyzeFrame(image: ImageProxy) {
        // Já está reivindicando (um QR já foi lido) — não analisa o resto dos
        // frames, evita decodar à toa enquanto a rede responde.
        if (claimInProgress.get()) {
            image.close()
            return
        }
        try {
            // Only the first plane, the luminance plane of the default YUV format, is read. The
            // early return still passes through finally, which closes the image.
            val plane = image.planes.firstOrNull() ?: return
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining()).also { buffer.get(it) }
            // Descarta a área morta (strides) acima do tamanho útil para o zxing.
            val width = image.width
            val height = image.height
            // Rows are rowStride bytes apart, and a width by height area from (0, 0) is used, so
            // the padding at the end of each row is skipped. For example, with width 640 and
            // rowStride 704, the last 64 bytes of each row are ignored. The final false means no
            // horizontal flip.
            val source = PlanarYUVLuminanceSource(
                data,
                plane.rowStride,
                height,
                0, 0,
                width,
                height,
                false,
            )
            // decode throws when there is no code in the frame. runCatching turns that into null,
            // so frames without a QR stay silent. TRY_HARDER trades speed for accuracy.
            val text = runCatching {
                val bitmap = BinaryBitmap(HybridBinarizer(source))
                scanner.decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text
            }.getOrNull()
            // Blank text is ignored. The view work moves to the UI thread because startClaim
            // touches views and launches in lifecycleScope.
            if (!text.isNullOrBlank() && claimInProgress.compareAndSet(false, true)) {
                runOnUiThread { onQrDecoded(text) }
            }
        } catch (e: Throwable) {
            // NotFoundException é o caso normal (QR ainda não está no quadro) —
            // já coberto pelo runCatching acima. Logamos os resíduos inesperados
            // pra não mascarar bug como "nenhum QR lido".
            Log.w("ScanPair", "falha ao ler o quadro", e)
        } finally {
            // Clears the reader's state so the next frame starts fresh.
            scanner.reset()
            image.close()
        }
    }

    private fun onQrDecoded(rawQr: String) {
        // A non-null qrData with a null linkCode marks the camera path.
        startClaim(rawQr.trim(), null)
    }

    private fun showManualEntryDialog() {
        ManualEntryDialog.show(this) { code ->
            if (claimInProgress.compareAndSet(false, true)) {
                startClaim(null, code)
            }
        }
    }

    /**
     * Reivindica a conta no servidor e, obtendo-a, faz o login normal.
     * Mesma sequência pro QR e pro código manual — só o payload do claim muda.
     */
    private fun startClaim(qrData: String?, linkCode: String?) {
        // The caller has already set claimInProgress, so every exit from here must either leave
        // the screen or go through showError.
        binding.progressBar.visibility = View.VISIBLE
        binding.titleText.setText(ResourceIdsE.scanPairTitleClaiming)
        showScanHint()

        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine when the activity is destroyed, so no
            // navigation happens after that.
            val claimResult = PairingRepository().claimPairing(qrData, linkCode)
            val username = claimResult.getOrNull()?.username
            val password = claimResult.getOrNull()?.password
            val claimError = PairErrorMapper.mapClaimResult(claimResult.getOrElse { it })
            // A successful result with a blank username or password still counts as a failure. The
            // mapped claimError wins, and the fixed ErrorInfo is used only when the mapper returns
            // null.
            if (claimError != null || username.isNullOrBlank() || password.isNullOrBlank()) {
                val error = claimError ?: ErrorInfo("P-EMP", "O servidor não devolveu a conta")
                logPairError("pairing_claim_failed", error, claimResult.exceptionOrNull())
                showError(error)
                return@launch
            }

            // Conta recebida → login com usuário/senha.
            val normalizedUser = EmailNormalizer.normalize(username)
            // If login fails, nothing is saved, and the user stays on this screen with the gate
            // reopened.
            val loginResult = GatewayAuthManager().authenticate(normalizedUser, password)
            loginResult.exceptionOrNull()?.let { ex ->
                val info = PairErrorMapper.mapLoginError(ex)
                logPairError("pairing_login_failed", info, ex)
                showError(info)
                return@launch
            }

            // Saves SessionState.username when it is set, otherwise the normalized name that was
            // sent to authenticate, tagged with the PAREADA origin.
            SessionPrefs.saveLogin(
                this@ScanPairActivity,
                SessionState.username ?: normalizedUser,
                password,
                SupportInfo.Origin.PAREADA,
            )
            AccountKindStore.setPaid(this@ScanPairActivity)

            // Confere o limite de dispositivos da conta antes de seguir.
            val resolved = EmailNormalizer.stripDefaultDomain(
                SessionState.username ?: normalizedUser,
            )
            // The limit check uses that same name with the default domain stripped. finishAffinity
            // clears the task, so Back cannot return to pairing.
            when (DeviceAccessGate.checkDeviceAccess(this@ScanPairActivity, resolved)) {
                DeviceAccessGate.AccessResult.LIMIT -> {
                    startActivity(
                        Intent(this@ScanPairActivity, DeviceManagerActivity::class.java),
                    )
                    finishAffinity()
                }
                DeviceAccessGate.AccessResult.BLOCKED -> {
                    // A blocked account gets its saved login cleared, and its reason is stored.
                    // Only the text before the first period is shown; for example, "A. B" becomes
                    // "A".
                    SessionPrefs.clear(this@ScanPairActivity)
                    val reason = SupportInfo.ReasonFactory.instance.byDeviceState(SupportState.account)
                    SupportInfo.instance.saveReason(this@ScanPairActivity, reason)
                    val blocked = ErrorInfo(reason.code, reason.text.substringBefore("."))
                    showError(blocked)
                }
                else -> {
                    Toast.makeText(
                        this@ScanPairActivity,
                        ResourceIdsE.scanPairSuccess,
                        Toast.LENGTH_LONG,
                    ).show()
                    // A device that has never completed a full sync goes to FirstLoadActivity
                    // instead of Home.
                    val hasFirstLoad = VodSyncManager.hasCompletedFullSync(this@ScanPairActivity)
                    val next = if (hasFirstLoad) {
                        android.content.Intent(this@ScanPairActivity, HomeActivity::class.java)
                    } else {
                        android.content.Intent(this@ScanPairActivity, FirstLoadActivity::class.java)
                    }
                    startActivity(next)
                    finishAffinity()
                }
            }
        }
    }

    /** Câmera indisponível/negada → mostra o diálogo manual na hora. */
    private fun fallbackToManual() {
        // This can be reached from the provider listener or the permission callback after the
        // activity has started closing.
        if (isFinishing || isDestroyed) return
        binding.statusText.setText(ResourceIdsE.scanPairCameraUnavailable)
        showManualEntryDialog()
    }

    private fun showScanHint() {
        // Restores the neutral hint colour, which a previous showError may have turned to the
        // error colour.
        binding.statusText.setText(
            if (FeatureFlags.isCameraEnabled(this)) ResourceIdsE.scanPairHintCamera else ResourceIdsE.scanPairHintManual,
        )
        binding.statusText.setTextColor(
            androidx.core.content.ContextCompat.getColor(this, ResourceColors.colorHint),
        )
    }

    /** Tratamento padrão de erro de pareamento: UI vermelha + toast + reabilita nova leitura. */
    private fun showError(error: ErrorInfo) {
        binding.progressBar.visibility = View.GONE
        // Com a câmera desligada o título volta para a orientação de pareamento;
        // senão mostra o título de erro.
        binding.titleText.setText(
            if (FeatureFlags.isCameraEnabled(this)) ResourceIdsE.scanPairTitleError else ResourceIdsE.scanPairTitleManual,
        )
        // Reopening the gate lets the next decoded frame or typed code start a new claim. The
        // analyzer stays bound, so scanning resumes on its own.
        claimInProgress.set(false)
        val msg = error.detail
        binding.statusText.text = msg
        binding.statusText.setTextColor(
            androidx.core.content.ContextCompat.getColor(this, ResourceColors.colorError),
        )
        // Toast garante visibilidade mesmo se o usuário desviar o olhar do
        // statusText.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Registra a falha do pareamento no DiagnosticsReporter, com o código,
     * a mensagem e a causa quando houver (limitado a 500 caracteres).
     */
    private fun logPairError(tipo: String, error: ErrorInfo, cause: Throwable?) {
        // Example: code X, message m and cause IllegalStateException("boom") give "X m |
        // IllegalStateException: boom". The text is cut at 500 characters. It uses error.message,
        // while showError displays error.detail.
        val causeText = cause?.let { " | ${it.javaClass.simpleName}: ${it.message}" }.orEmpty()
        val detalhe = "${error.code} ${error.message}$causeText".take(500)
        DiagnosticsReporter.reportEvent(
            context = this,
            event = tipo,
            detail = detalhe,
            extra = "ScanPairActivity",
        )
    }

    override fun onDestroy() {
        // Se a Activity morrer com o diálogo de permissão ainda na tela,
        // o guard não pode ficar pendurado.
        AppLifecycle.endNavGuard()
        // Once shut down, the executor accepts no new analysis tasks.
        cameraExecutor.shutdown()
        super.onDestroy()
    }
}
