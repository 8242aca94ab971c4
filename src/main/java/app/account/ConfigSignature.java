/*
 * Checks a configuration JSON against a Base64 SHA256withRSA signature, using a public key
 * embedded in the code. Each call to verify() records its result in a shared volatile field, and
 * statusLabel() reports that last result as a short tag. Before the first call, the status reads
 * ABSENT.
 */
package app.account;

import android.util.Base64;
import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class ConfigSignature {

    @NotNull
    public static final ConfigSignature instance = new ConfigSignature();

    /**
     * Volatile so that a verify on one thread is seen by statusLabel on another; only the latest
     * call's result is kept.
     */
    @NotNull
    private static volatile SignatureStatus status = SignatureStatus.ABSENT;

    public enum SignatureStatus {
        VALID,
        INVALID,
        ABSENT
    }

    private ConfigSignature() {
    }

    @NotNull
    public final SignatureStatus verify(@NotNull String configJson, @Nullable String signatureBase64) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configJson, "configJson");
        // A missing or rejected signature string means there is nothing to check, and it is
        // recorded as ABSENT, not INVALID.
        if (signatureBase64 == null || kotlin.text.StringsKt.isBlank(signatureBase64)) {
            SignatureStatus absent = SignatureStatus.ABSENT;
            status = absent;
            return absent;
        }
        Object result;
        try {
            kotlin.Result.Companion companion = kotlin.Result.Companion;
            // X.509 SubjectPublicKeyInfo bytes for the RSA verification key.
            byte[] publicKeyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvgeeCA/rhVBi1DCLBsz+uvvFV+SrrOGRHxCrSv12Mpwgvw6Jm1t6Bhq1dx600a2fbC+R9emjQEYegRHXY4mGxg6NqpM5nOmwC6xnxknQlc8KuqZhl4qAwoHmCLHj2C5XHXv+JDjjMNqZEd4+R3+f1g6rlF0609NQYVSjAn4LaXT19xCYnL05huAf2JTrxe7dGBFkml7glDxMvWIZmhTRiIxgPV0fKDuUCMKfljEnIPXNmllVRd293glaWjwZgzHJTgk2JFEB5q9Q3DDlMbRSPaqpR/ejPmE0M8QqPG0Ns8gr0A3HdwTYDHCHdwcRHM266RyVW07N9sU31UtoDLcZLQIDAQAB", 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            // The exact JSON bytes are signed, so any change to whitespace or key order makes the
            // signature fail.
            byte[] bytes = configJson.getBytes(kotlin.text.Charsets.UTF_8);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            verifier.update(bytes);
            byte[] signatureBytes = Base64.decode(signatureBase64, 0);
            result = verifier.verify(signatureBytes) ? SignatureStatus.VALID : SignatureStatus.INVALID;
        } catch (Throwable e) {
            kotlin.Result.Companion companion = kotlin.Result.Companion;
            result = kotlin.ResultKt.createFailure(e);
        }
        Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        // Malformed Base64 or key errors count as INVALID, so a broken signature is never reported
        // as absent.
        if (error != null) {
            Log.w("ConfigSig", "erro ao verificar assinatura da config", error);
            result = SignatureStatus.INVALID;
        }
        SignatureStatus verdict = (SignatureStatus) result;
        status = verdict;
        return verdict;
    }

    /**
     * Maps the last verdict to "ok", "bad" or "none".
     */
    @NotNull
    public final String statusLabel() {
        SignatureStatus current = status;
        if (current == SignatureStatus.VALID) {
            return "ok";
        }
        if (current == SignatureStatus.INVALID) {
            return "bad";
        }
        if (current == SignatureStatus.ABSENT) {
            return "none";
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
