/*
 * Derives the primary host by parsing StringTable's main URL on each call, so it yields an empty
 * string whenever that URL has no parsable host.
 */
package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PrimaryHostSupplier extends Lambda implements Function0 {
    public static final PrimaryHostSupplier INSTANCE = new PrimaryHostSupplier();

    PrimaryHostSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        return HostPool.INSTANCE.hostFromUrl(StringTable.shared.getMainValue());
    }
}
