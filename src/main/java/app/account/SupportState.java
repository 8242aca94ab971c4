/*
 * Process-wide holder for the support account, a history list and a reason text. All three are
 * static fields with plain getters and setters and no synchronisation, and their values are lost
 * when the process ends.
 */
package app.account;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.torverex.network.DeviceEntry;

import java.util.List;

public final class SupportState {

    @NotNull
    public static final SupportState instance = new SupportState();

    @Nullable
    public static String account;

    /**
     * Starts as the list from emptyList() and is then replaced as a whole by setHistory, never
     * changed in place here.
     */
    @NotNull
    private static List<String> history = kotlin.collections.CollectionsKt.emptyList();

    @Nullable
    private static String reasonText;

    /**
     * Account key and bound devices from the last device-limit answer, for the device manager.
     */
    @Nullable
    public static String accountKey;

    @NotNull
    public static List<DeviceEntry> devices = kotlin.collections.CollectionsKt.emptyList();

    private SupportState() {
    }

    @Nullable
    public final String getAccount() {
        return account;
    }

    public final void setAccount(@Nullable String value) {
        account = value;
    }

    @NotNull
    public final List<String> getHistory() {
        return history;
    }

    public final void setHistory(@NotNull List<String> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "<set-?>");
        history = list;
    }

    @Nullable
    public final String getReasonText() {
        return reasonText;
    }

    public final void setReasonText(@Nullable String text) {
        reasonText = text;
    }
}
