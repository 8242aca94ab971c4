/*
 * Converts one byte to two lowercase hex digits, so that sha256Hex can join a digest into a hex
 * string.
 */
package app.security;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import java.util.Arrays;

final class HexByteFormatter extends Lambda implements Function1 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter();

    HexByteFormatter() {
        super(1);
    }

    public final CharSequence invoke(byte b) {
        // Masking with 255 stops sign extension. Byte -1 becomes 255 and formats as "ff", not as a
        // negative number.
        String format = String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(b & 255)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    @Override
    public Object invoke(Object obj) {
        // The generic entry that joinToString calls. It unboxes the element and uses the byte
        // overload.
        return invoke(((Number) obj).byteValue());
    }
}
