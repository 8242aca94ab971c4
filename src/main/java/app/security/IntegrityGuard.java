/*
 * Runs the app's runtime integrity checks and exits the process when one fails. guard() runs once
 * at startup: it stops a debuggable or debugger-attached process, then checks for Frida traces,
 * then starts a background watcher, then compares the installed signing certificate's SHA-256 with
 * the value from expectedCert. The watcher repeats the Frida and certificate checks every four
 * seconds for the life of the process. Every failure goes through haltProcess, which passes a
 * reason tag to ExitTracker and then kills the process. verifyDownloadedApk is separate: it checks
 * an APK file by a supplied file hash or by its signer certificate, and only returns a result.
 */
package app.security;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.account.ExitTracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.ArraysKt;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;

public final class IntegrityGuard {
    /**
     * Single shared instance. The watch thread reaches every check through it.
     */
    public static final IntegrityGuard instance = new IntegrityGuard();

    /**
     * Decoded on the first getValue and then reused, so the decoding runs at most once for all
     * certificate comparisons.
     */
    private static final Lazy expectedCert = LazyKt.lazy(ExpectedCertSupplier.INSTANCE);

    /**
     * Reads the signer of an APK file that is not installed. It returns the raw certificate bytes
     * of the first signer only, or null when the archive can't be parsed or has no signer.
     */
    private byte[] getArchiveSignature(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 28) {
            // 134217728 is PackageManager.GET_SIGNING_CERTIFICATES, which is needed for
            // signingInfo to be filled in.
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(str, 134217728);
            SigningInfo signingInfo = packageArchiveInfo != null ? packageArchiveInfo.signingInfo : null;
            if (signingInfo == null) {
                return null;
            }
            Signature[] contentsSigners = signingInfo.getApkContentsSigners();
            Signature signature = contentsSigners != null ? (Signature) ArraysKt.firstOrNull(contentsSigners) : null;
            if (signature == null) {
                return null;
            }
            return signature.toByteArray();
        }
        // Before API 28, 64 (PackageManager.GET_SIGNATURES) fills the older signatures array
        // instead.
        PackageInfo packageArchiveInfo2 = packageManager.getPackageArchiveInfo(str, 64);
        Signature[] signatureArr = packageArchiveInfo2 != null ? packageArchiveInfo2.signatures : null;
        if (signatureArr == null) {
            return null;
        }
        Signature signature2 = (Signature) ArraysKt.firstOrNull(signatureArr);
        if (signature2 != null) {
            return signature2.toByteArray();
        }
        return null;
    }

    /**
     * Ends the process after passing str to ExitTracker as the reason tag. killProcess,
     * System.exit and the throw each act only if the step before returned, so this method never
     * returns normally.
     */
    private final void haltProcess(Context context, String str) {
        ExitTracker.INSTANCE.markUncleanExit(context, str);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    private final String getExpectedCert() {
        return (String) expectedCert.getValue();
    }

    // Looks for Frida traces in the process memory maps and in the thread names.
    private final boolean isFridaRunning() {
        Object mapsResult;
        try {
            Result.Companion companion = Result.Companion;
            Reader inputStreamReader = new InputStreamReader(new FileInputStream(new File("/proc/self/maps")), Charsets.UTF_8);
            BufferedReader bufferedReader = inputStreamReader instanceof BufferedReader ? (BufferedReader) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
            boolean z;
            try {
                Iterator<String> it = TextStreamsKt.lineSequence(bufferedReader).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        z = false;
                        break;
                    }
                    // Locale.ROOT keeps lowercasing the same on every device locale, so the
                    // substring tests below can't miss a match because of locale rules.
                    String line = it.next().toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(line, "toLowerCase(...)");
                    // Any mapped region whose path or name contains either substring counts as a
                    // hit. The loop stops at the first hit.
                    if (StringsKt.contains(line, "frida", false) || StringsKt.contains(line, "gum-js-loop", false)) {
                        z = true;
                        break;
                    }
                }
            } catch (Throwable th) {
                // Closes the reader before rethrowing, so the outer catch records the failure and
                // no file handle is leaked.
                CloseableKt.closeFinally(bufferedReader, th);
                throw th;
            }
            CloseableKt.closeFinally(bufferedReader, null);
            mapsResult = Boolean.valueOf(z);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            mapsResult = ResultKt.createFailure(th);
        }
        // A hit in the memory maps returns at once. A read failure falls back to false and the
        // thread scan below runs.
        if ((Boolean) (mapsResult instanceof Result.Failure ? Boolean.FALSE : mapsResult)) {
            return true;
        }
        Object taskResult;
        try {
            // Each entry under /proc/self/task is one thread of this process. listFiles gives null
            // when the directory can't be listed, and then no thread is checked and the result is
            // false.
            File[] files = new File("/proc/self/task").listFiles();
            boolean found = false;
            if (files != null) {
                for (File file : files) {
                    Object commResult;
                    try {
                        Result.Companion companion3 = Result.Companion;
                        commResult = StringsKt.trim(FilesKt.readText(new File(file, "comm"), Charsets.UTF_8)).toString();
                    } catch (Throwable th) {
                        Result.Companion companion4 = Result.Companion;
                        commResult = ResultKt.createFailure(th);
                    }
                    // A thread whose name file can't be read gets an empty name, which never
                    // matches, so one vanished thread does not end the scan.
                    if (commResult instanceof Result.Failure) {
                        commResult = "";
                    }
                    String threadName = (String) commResult;
                    // These are exact, case-sensitive matches after trimming the trailing newline
                    // of the comm file, unlike the substring test on the maps.
                    if (Intrinsics.areEqual(threadName, "gum-js-loop") || Intrinsics.areEqual(threadName, "pool-frida")) {
                        found = true;
                        break;
                    }
                }
            }
            taskResult = Boolean.valueOf(found);
        } catch (Throwable th) {
            Result.Companion companion5 = Result.Companion;
            taskResult = ResultKt.createFailure(th);
        }
        return (Boolean) (taskResult instanceof Result.Failure ? Boolean.FALSE : taskResult);
    }

    /**
     * Gives the lowercase hex SHA-256 of the installed app's first signer, or null when no signer
     * can be found. It can throw, so callers wrap it and treat a failure like null.
     */
    private final String getInstalledCertHash(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = packageManager.getPackageInfo(context.getPackageName(), 134217728).signingInfo;
            Signature[] apkContentsSigners = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
            Signature signature = apkContentsSigners != null ? (Signature) ArraysKt.firstOrNull(apkContentsSigners) : null;
            if (signature != null) {
                return instance.sha256Hex(signature.toByteArray());
            }
            return null;
        }
        // Before API 28, the installed APK at sourceDir is read as an archive and goes through
        // getArchiveSignature.
        String str = context.getApplicationInfo().sourceDir;
        if (str == null) {
            return null;
        }
        byte[] archiveSignature = getArchiveSignature(context, str);
        if (archiveSignature != null) {
            return instance.sha256Hex(archiveSignature);
        }
        return null;
    }

    /**
     * Hashes bArr and joins the 32 digest bytes into 64 lowercase hex characters, for example
     * bytes 0x0a, 0xff give "0aff". Every comparison of these digests elsewhere ignores case.
     */
    private final String sha256Hex(byte[] bArr) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bArr);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            return ArraysKt.joinToString(digest, "", "", "", -1, "...", HexByteFormatter.INSTANCE);
        } catch (Throwable th) {
            // Passes on any failure of getInstance or digest unchanged, without a
            // checked-exception declaration.
            throw sneakyThrow(th);
        }
    }

    private final void startWatchThread(Context context) {
        // Taking the application context means the endless thread holds that context and not the
        // one the caller passed.
        final Context applicationContext = context.getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                IntegrityGuard.watchLoop(applicationContext);
            }
        });
        // As a daemon, the thread does not keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.setName("sg-watch");
        thread.start();
    }

    /**
     * Never returns on its own. Each pass sleeps first, then runs the Frida check, then the
     * certificate check. A failed check ends the whole process, not only the loop.
     */
    private static final void watchLoop(Context context) {
        while (true) {
            try {
                Result.Companion companion = Result.Companion;
                // An interrupted sleep is caught and ignored, so the pass still runs its checks
                // and the loop continues.
                Thread.sleep(4000L);
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                ResultKt.createFailure(th);
            }
            IntegrityGuard integrityGuard = instance;
            if (integrityGuard.isFridaRunning()) {
                Intrinsics.checkNotNull(context);
                integrityGuard.haltProcess(context, "sg_frida_watch");
            }
            Object str;
            try {
                Intrinsics.checkNotNull(context);
                str = integrityGuard.getInstalledCertHash(context);
            } catch (Throwable th2) {
                Result.Companion companion3 = Result.Companion;
                str = ResultKt.createFailure(th2);
            }
            // When the hash can't be read, the certificate check is skipped for this pass and only
            // a readable, mismatching hash halts the process.
            if (str instanceof Result.Failure) {
                str = null;
            }
            String str2 = (String) str;
            if (str2 != null && !StringsKt.equals(str2, integrityGuard.getExpectedCert(), true)) {
                Intrinsics.checkNotNull(context);
                integrityGuard.haltProcess(context, "sg_cert_watch");
            }
        }
    }

    /**
     * The checks run in a fixed order and each later one runs only if the earlier ones pass. A
     * debug flag or debugger gives "sg_debug", Frida gives "sg_frida", and a certificate mismatch
     * gives "sg_cert_startup".
     */
    public final void guard(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
        boolean z = (applicationContext.getApplicationInfo().flags & 2) != 0 || Debug.isDebuggerConnected();
        String str = "sg_frida";
        if (z) {
            Intrinsics.checkNotNull(applicationContext);
            str = "sg_debug";
        } else if (instance.isFridaRunning()) {
            Intrinsics.checkNotNull(applicationContext);
        } else {
            // The watcher starts before the startup certificate check, and only once the debug and
            // Frida checks have passed.
            startWatchThread(applicationContext);
            if (instance.isCertValid(applicationContext)) {
                return;
            }
            Intrinsics.checkNotNull(applicationContext);
            str = "sg_cert_startup";
        }
        instance.haltProcess(applicationContext, str);
    }

    /**
     * Returns false only when a hash was read and differs from the expected value, ignoring case.
     * A null hash or an exception counts as valid.
     */
    public final boolean isCertValid(Context context) {
        Result.Companion companion;
        Intrinsics.checkNotNullParameter(context, "context");
        Object str;
        try {
            companion = Result.Companion;
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            str = getInstalledCertHash(applicationContext);
        } catch (Throwable th) {
            companion = Result.Companion;
            str = ResultKt.createFailure(th);
        }
        String str2 = (String) (str instanceof Result.Failure ? null : str);
        if (str2 == null) {
            return true;
        }
        return StringsKt.equals(str2, getExpectedCert(), true);
    }

    /**
     * Checks an APK file. A non-blank expectedHashHex selects the file-hash path. A null or blank
     * value selects the signer-certificate path. A missing file always gives false.
     */
    public final boolean verifyDownloadedApk(Context context, File apk, String expectedHashHex) {
        String str;
        Result.Companion companion;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(apk, "apk");
        if (!apk.exists()) {
            Log.w("SecurityGuard", "verifyDownloadedApk: arquivo não existe (" + apk.getAbsolutePath() + ")");
            return false;
        }
        if (expectedHashHex != null && !StringsKt.isBlank(expectedHashHex)) {
            Object str2;
            try {
                companion = Result.Companion;
                // The whole file is read into memory before hashing. A read or hash failure leaves
                // str3 null, and the check then fails.
                str2 = instance.sha256Hex(FilesKt.readBytes(apk));
            } catch (Throwable th) {
                companion = Result.Companion;
                str2 = ResultKt.createFailure(th);
            }
            String str3 = (String) (!(str2 instanceof Result.Failure) ? str2 : null);
            // Only the expected value is trimmed. It is matched ignoring case, so a hash given in
            // uppercase still passes.
            boolean z = str3 != null && StringsKt.equals(str3, StringsKt.trim(expectedHashHex).toString(), true);
            if (z) {
                Log.i("SecurityGuard", "verifyDownloadedApk (hash): ok");
            } else {
                Log.w("SecurityGuard", "verifyDownloadedApk (hash) FALHOU: esperado=" + expectedHashHex + " real=" + str3);
            }
            return z;
        }
        Object signatureResult;
        try {
            companion = Result.Companion;
            String absolutePath = apk.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            signatureResult = instance.getArchiveSignature(context, absolutePath);
        } catch (Throwable th) {
            companion = Result.Companion;
            signatureResult = ResultKt.createFailure(th);
        }
        // An archive that can't be parsed, has no signer, or throws leaves this null, and the
        // check fails.
        byte[] archiveSignature = (byte[]) (!(signatureResult instanceof Result.Failure) ? signatureResult : null);
        if (archiveSignature == null) {
            str = "verifyDownloadedApk (assinatura) FALHOU: não conseguiu ler o cert do APK baixado (comum no Android 9/API 28 sem hash de fallback — ver comentário do método)";
        } else {
            // The signer certificate of the downloaded file must hash to the same value as the one
            // expected for the installed app.
            boolean z2 = StringsKt.equals(instance.sha256Hex(archiveSignature), instance.getExpectedCert(), true);
            if (z2) {
                Log.i("SecurityGuard", "verifyDownloadedApk (assinatura): ok");
            } else {
                Log.w("SecurityGuard", "verifyDownloadedApk (assinatura) FALHOU: cert não bate com o nosso");
            }
            return z2;
        }
        Log.w("SecurityGuard", str);
        return false;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private IntegrityGuard() {
    }
}
