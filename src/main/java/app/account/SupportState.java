/*
 * Process-wide holder for the support account, a history list and a reason text. All three are
 * static fields with plain getters and setters and no synchronisation, and their values are lost
 * when the process ends.
 */
package app.account;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class SupportState {

    @NotNull
    public static final SupportState instance = new SupportState();

    @Nullable
    private static String account;

    /**
     * Starts as the list from y3.o.j() and is then replaced as a whole by setHistory, never
     * changed in place here.
     */
    @NotNull
    private static List<String> history = y3.o.j();

    @Nullable
    private static String reasonText;

    private SupportState() {
    }

    @Nullable
    public final String getAccount() {
        return account;
    }

    public final void setAccount(@Nullable String str) {
        account = str;
    }

    @NotNull
    public final List<String> getHistory() {
        return history;
    }

    public final void setHistory(@NotNull List<String> list) {
        K3.k_2.e(list, "<set-?>");
        history = list;
    }

    @Nullable
    public final String getReasonText() {
        return reasonText;
    }

    public final void setReasonText(@Nullable String str) {
        reasonText = str;
    }
}
