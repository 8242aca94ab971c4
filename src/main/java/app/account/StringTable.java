/*
 * Holds fixed strings that are kept in the code only as integer arrays and turned back into text
 * when requested. Each value sits in a static holder whose a() block runs the decode, and the
 * public getters return the holder's value cast to String or List. decode() is the static entry
 * point that the holder blocks call on the shared instance. ConfigDecryptor reads getLastPart() to
 * build its key, and DeviceApi reads getMainValue() when building its client.
 */
package app.account;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class StringTable {

    @NotNull
    public static final StringTable shared = new StringTable();
    private static final kotlin.Lazy mainValue = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final Object invoke() {
            String string;
            string = StringTable.decode(StringTable.shared, new int[]{50, 47, 44, 41, 45, 101, 115, 114, 33, 35, 60, 101, 103, 121, 39, 32, 58, 57, 45, 36, 33, 63, 32, 44, 59, 109, 35, 46, 43, 105, 38, 55, 85, 25, 17, 23, 13, 11, 14, 24, 19, 30, 95});
            return string;
        }
    });
    private static final kotlin.Lazy partList = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final Object invoke() {
            // Decodes every int[] produced from this array into one string, keeping the order; the
            // list is pre-sized to the iterable's size hint.
            Iterable iterable = kotlin.collections.CollectionsKt.listOf(new int[]{41, 34, 54, 58, 108, 113, 47, 60, 62, 63, 53, 34, 36, 50, 34, 123, 57, 59, 41, 42, 43});
            ArrayList list = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (int[] codes : (Iterable<int[]>) iterable) {
                list.add(StringTable.decode(StringTable.shared, codes));
            }
            return list;
        }
    });
    private static final kotlin.Lazy firstPart = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final Object invoke() {
            String string;
            string = StringTable.decode(StringTable.shared, new int[]{46, 45, 61, 33, 46, 45, 57, 46, 33, 125, 60, 56, 32, 50});
            return string;
        }
    });
    private static final kotlin.Lazy shortPart = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final Object invoke() {
            String string;
            string = StringTable.decode(StringTable.shared, new int[]{107, 106, 105, 104, 111, 110});
            return string;
        }
    });
    private static final kotlin.Lazy altPart = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final Object invoke() {
            String string;
            string = StringTable.decode(StringTable.shared, new int[]{50, 47, 44, 41, 45, 101, 115, 114, 33, 38, 32, 35, 51, 58, 59, 37, 38, 42, 49, 103, 45, 32, 33, 99, 32, 49, 111, 32, 54, 46, 105, 47, 21, 28, 23, 10, 81});
            return string;
        }
    });
    private static final kotlin.Lazy lastPart = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final Object invoke() {
            String string;
            string = StringTable.decode(StringTable.shared, new int[]{20, 25, 106, 9, 1, 60, 58, 58, 13, 106, 54, 99, 55, 96, 55, 100, 47, 126, 42, 113, 42, 124, 45, 123, 36});
            return string;
        }
    });

    private StringTable() {
    }

    /**
     * Static bridge so the holder blocks can reach the private decoder through the shared
     * instance.
     */
    public static final String decode(StringTable table, int[] codes) {
        return table.xorDecode(codes);
    }

    // Each code is XOR-masked with a fixed byte and its own position.
    private final String xorDecode(int[] codes) {
        // The output always has exactly one char per input code. The final & 255 limits every char
        // to 0–255, and the position term repeats every 256 entries.
        StringBuilder sb = new StringBuilder(codes.length);
        for (int i = 0; i < codes.length; i++) {
            sb.append((char) (((90 ^ codes[i]) ^ (i & 255)) & 255));
        }
        String decoded = sb.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decoded, "toString(...)");
        return decoded;
    }

    @NotNull
    public final String getFirstPart() {
        Object value = firstPart.getValue();
        return (String) value;
    }

    @NotNull
    public final String getLastPart() {
        Object value = lastPart.getValue();
        return (String) value;
    }

    /**
     * Returns the raw List; its elements are the decoded strings in their original order.
     */
    @NotNull
    public final List getPartList() {
        Object value = partList.getValue();
        return (List) value;
    }

    @NotNull
    public final String getMainValue() {
        Object value = mainValue.getValue();
        return (String) value;
    }

    @NotNull
    public final String getAltPart() {
        Object value = altPart.getValue();
        return (String) value;
    }
}
