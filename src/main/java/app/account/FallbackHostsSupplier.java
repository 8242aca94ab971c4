/*
 * Supplies the built-in fallback host list from StringTable's part list, read again on each call;
 * HostPool normalizes each entry.
 */
package app.account;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FallbackHostsSupplier extends Lambda implements Function0 {
    public static final FallbackHostsSupplier INSTANCE = new FallbackHostsSupplier();

    FallbackHostsSupplier() {
        super(0);
    }

    @Override
    public final List invoke() {
        return StringTable.shared.getPartList();
    }
}
