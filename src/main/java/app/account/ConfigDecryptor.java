/*
 * Decrypts a Base64 configuration payload with AES-CBC, using a key taken from the SHA-256 hash of
 * a StringTable value. Any failure is logged and turned into null.
 */
package app.account;

import android.util.Base64;
import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigDecryptor {

    @NotNull
    public static final ConfigDecryptor instance = new ConfigDecryptor();

    private ConfigDecryptor() {
    }

    @Nullable
    public final String decrypt(@NotNull String encBase64) {
        Object result;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encBase64, "encBase64");
        try {
            kotlin.Result.Companion companion = kotlin.Result.Companion;
            byte[] payload = Base64.decode(kotlin.text.StringsKt.trim(encBase64).toString(), 0);
            // Needs at least one byte after the 16-byte IV; a 16-byte payload has no ciphertext
            // and returns null.
            if (payload.length <= 16) {
                return null;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNull(payload);
            // The first 16 bytes are the IV, the rest is the ciphertext.
            byte[] iv = kotlin.collections.ArraysKt.copyOfRange(payload, 0, 16);
            byte[] cipherText = kotlin.collections.ArraysKt.copyOfRange(payload, 16, payload.length);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = StringTable.shared.getLastPart().getBytes(kotlin.text.Charsets.UTF_8);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            // SHA-256 always yields 32 bytes, so the key is AES-256.
            byte[] key = digest.digest(bytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherText);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decrypted, "doFinal(...)");
            result = new String(decrypted, kotlin.text.Charsets.UTF_8);
        } catch (Throwable e) {
            kotlin.Result.Companion companion = kotlin.Result.Companion;
            result = kotlin.ResultKt.createFailure(e);
        }
        Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (error != null) {
            Log.w("ConfigCrypto", "decifragem da config falhou \u2014 cai no puro", error);
        }
        // A wrong key, a bad padding or invalid Base64 all end up here as null, after the warning
        // above.
        return (String) (result instanceof kotlin.Result.Failure ? null : result);
    }
}
