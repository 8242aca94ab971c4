/*
 * Builds the 64-character string that IntegrityGuard compares, ignoring case, with SHA-256 hex
 * digests of signer certificates. Each output character is iArr[i] XORed with 90 XOR i, for i from
 * 0 to 63. It runs only through IntegrityGuard's lazy holder, so in practice it is built once per
 * process.
 */
package app.security;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Decodes the expected signing certificate hash.
final class ExpectedCertSupplier extends Lambda implements Function0 {
    public static final ExpectedCertSupplier INSTANCE = new ExpectedCertSupplier();

    ExpectedCertSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        int[] iArr = {106, 62, 106, 109, 60, 104, 100, 56, 98, 55, 54, 52, 111, 103, 55, 98, 121, 123, 112, 120, 44, 46, 117, 46, 39, 114, 116, 118, 114, 37, 39, 118, 74, 31, 28, 26, 26, 78, 25, 69, 19, 70, 72, 73, 67, 70, 21, 76, 14, 15, 14, 11, 86, 12, 95, 84, 3, 90, 3, 4, 83, 80, 80, 7};
        StringBuilder sb = new StringBuilder(64);
        for (int i = 0; i < 64; i++) {
            sb.append((char) ((90 ^ (i & 255)) ^ iArr[i]));
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }
}
