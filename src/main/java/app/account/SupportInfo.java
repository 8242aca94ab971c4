/*
 * Stores and reports the support details kept on the device in one private SharedPreferences file:
 * the last account, how it was obtained, its end time and the last failure reason. The save
 * methods normalise and filter their input and keep the stored fields consistent with each other;
 * for example, switching to a different account drops the old origin and end time. summary() turns
 * the stored keys into one compact line, and describe() turns them into three readable lines that
 * add a device line. The nested Origin and Reason types supply the codes and texts written under
 * the "origin", "reason_code" and "reason_text" keys.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

public final class SupportInfo {

    /**
     * Single shared instance; the class holds no fields, so all state lives in the preferences
     * file.
     */
    @NotNull
    public static final SupportInfo instance = new SupportInfo();

    private SupportInfo() {
    }

    /**
     * Uses the application context so every caller, from any Activity or Service, reaches the same
     * file.
     */
    private final SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("support_info_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Default-argument bridge: when bit 4 of the mask is set (third parameter omitted), origin
     * becomes null. The trailing Object is not read.
     */
    public static void saveAccount$default(SupportInfo supportInfo, Context context, String account, Origin origin, int mask, Object marker) {
        if ((mask & 4) != 0) {
            origin = null;
        }
        supportInfo.saveAccount(context, account, origin);
    }

    /**
     * Same bridge pattern as saveAccount$default: bit 4 of the mask makes the account filter null,
     * so the end time is saved for whatever account is stored.
     */
    public static void saveEndTime$default(SupportInfo supportInfo, Context context, String endTime, String account, int mask, Object marker) {
        if ((mask & 4) != 0) {
            account = null;
        }
        supportInfo.saveEndTime(context, endTime, account);
    }

    /**
     * Records the account as the current one, together with its origin when one is given.
     */
    public final void saveAccount(@NotNull Context context, @Nullable String account, @Nullable Origin origin) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Strips the default domain through EmailNormalizer and then trims it before
        // anything is compared or stored.
        String normalized = kotlin.text.StringsKt.trim(EmailNormalizer.INSTANCE.stripDefaultDomain(account)).toString();
        // An input that normalises to empty (including null) returns without writing, so the
        // previously stored account stays in place.
        if (normalized.length() == 0) {
            return;
        }
        SharedPreferences preferences = preferences(context);
        // changed is true when the normalised value differs from the stored "account"; a first
        // save, when nothing is stored, also counts as changed.
        boolean changed = !kotlin.text.StringsKt.equals(normalized, preferences.getString("account", null), true);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("account", normalized);
        // An explicit origin always overwrites. Without one, the old origin survives only when the
        // account is the same: saving "ana" again keeps "recarga", while saving "bia" removes it.
        if (origin != null) {
            edit.putString("origin", origin.getCode());
        } else if (changed) {
            edit.remove("origin");
        }
        // The stored end time belonged to the previous account, so it is dropped on a switch and
        // is not shown for the new one.
        if (changed) {
            edit.remove("end_time");
        }
        // apply() writes asynchronously; all the puts and removes above are committed together.
        edit.apply();
    }

    /**
     * Stores an expiry time, optionally guarded so that it is written only when it matches the
     * currently stored account.
     */
    public final void saveEndTime(@NotNull Context context, @Nullable String endTime, @Nullable String account) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // A null or blank end time returns without touching the stored
        // value.
        if (endTime == null || kotlin.text.StringsKt.isBlank(endTime)) {
            return;
        }
        SharedPreferences preferences = preferences(context);
        String current = preferences.getString("account", null);
        // The guard normalises the given account the same way saveAccount does. If "ana" is stored
        // and the call passes "bia", nothing is written; a null account skips the guard.
        if (account != null && !kotlin.text.StringsKt.equals(kotlin.text.StringsKt.trim(EmailNormalizer.INSTANCE.stripDefaultDomain(account)).toString(), current, true)) {
            return;
        }
        preferences.edit().putString("end_time", endTime).apply();
    }

    /**
     * Code and text are written in one edit, so the pair always comes from the same Reason.
     */
    public final void saveReason(@NotNull Context context, @NotNull Reason reason) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reason, "reason");
        preferences(context).edit().putString("reason_code", reason.getCode()).putString("reason_text", reason.getText()).apply();
    }

    public final void clearReason(@NotNull Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        preferences(context).edit().remove("reason_code").remove("reason_text").apply();
    }

    /**
     * Only "reason_code" is checked; a text stored on its own does not count as a reason.
     */
    public final boolean hasReason(@NotNull Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return preferences(context).getString("reason_code", null) != null;
    }

    /**
     * Builds a single line for support, in the fixed order code, text, account, origin, end time.
     * Each part is present only when its key is stored, e.g. "cod=A2 conta=ana fim=…".
     */
    @NotNull
    public final String summary(@NotNull Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = preferences(context);
        String reason = preferences.getString("reason_code", null);
        String reasonPart = reason != null ? "cod=" + reason : null;
        String reasonText = preferences.getString("reason_text", null);
        // The reason text is cut to 140 characters before it is tagged with "txt=".
        String reasonTextPart = reasonText != null ? "txt=" + kotlin.text.StringsKt.take(reasonText, 140) : null;
        String account = preferences.getString("account", null);
        String accountPart = account != null ? "conta=" + account : null;
        String origin = preferences.getString("origin", null);
        String originPart = origin != null ? "origem=" + origin : null;
        String endTime = preferences.getString("end_time", null);
        String endTimePart = endTime != null ? "fim=" + endTime : null;
        String joined = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.listOfNotNull(new String[]{reasonPart, reasonTextPart, accountPart, originPart, endTimePart}), " ", "", "", -1, "...", null);
        // An empty join means none of the five keys is stored, so the fixed "sem conta" is
        // returned instead of an empty line.
        return joined.length() == 0 ? "sem conta" : joined;
    }

    /**
     * Returns three lines separated by "\n": account, reason and device. deviceId only affects the
     * third line.
     */
    @NotNull
    public final String describe(@NotNull Context context, @Nullable String deviceId) {
        String accountPart;
        String reasonPart;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = preferences(context);
        String account = preferences.getString("account", null);
        if (account == null) {
            accountPart = "Conta: nenhuma salva neste aparelho";
        } else {
            String origin = preferences.getString("origin", null);
            // The entry collection must accept add, since the expiry label may be appended below.
            Collection entry = kotlin.collections.CollectionsKt.mutableListOf(new String[]{"Conta " + account, originLabel(context, origin)});
            String endTime = preferences.getString("end_time", null);
            // formatDate returning null (for example, when no end time is stored) leaves the
            // expiry out of the account line entirely.
            String endLabel = ExpiryDates.INSTANCE.formatDate(endTime);
            if (endLabel != null) {
                StringBuilder sb = new StringBuilder();
                // Only an isExpired result equal to Boolean.TRUE selects the "VENCIDA em" wording;
                // false or null both give "vence em".
                sb.append(kotlin.jvm.internal.Intrinsics.areEqual(ExpiryDates.INSTANCE.isExpired(endTime), Boolean.TRUE) ? "VENCIDA em " : "vence em ");
                sb.append(endLabel);
                entry.add(sb.toString());
            }
            accountPart = kotlin.collections.CollectionsKt.joinToString(entry, " \u00b7 ", "", "", -1, "...", null);
        }
        String reasonCode = preferences.getString("reason_code", null);
        if (reasonCode != null) {
            // The "" default means a code stored without its text still prints "Motivo X · "
            // instead of failing.
            String reasonText = preferences.getString("reason_text", "");
            reasonPart = "Motivo " + reasonCode + " \u00b7 " + (reasonText == null ? "" : reasonText);
        } else if (account == null) {
            // With no stored reason and no account, the N1 first-access reason is shown even
            // though it was never saved.
            ReasonFactory reasonFactory = ReasonFactory.instance;
            reasonPart = "Motivo " + reasonFactory.getNoAccountReason().getCode() + " \u00b7 " + reasonFactory.getNoAccountReason().getText();
        } else {
            // An account is stored but no reason code: the reason line says none was recorded.
            reasonPart = "Motivo: n\u00e3o registrado";
        }
        String device = DeviceInfo.INSTANCE.getDevice().getSummary();
        // A null deviceId is shown as an ellipsis; the version text is a fixed literal, not read
        // at runtime.
        List deviceInfo = kotlin.collections.CollectionsKt.listOfNotNull(new String[]{"Aparelho " + (deviceId == null ? "\u2026" : deviceId), "v1.0.17 (10017)", device});
        return accountPart + "\n" + reasonPart + "\n" + kotlin.collections.CollectionsKt.joinToString(deviceInfo, " \u00b7 ", "", "", -1, "...", null);
    }

    /**
     * Label chain: a known origin code gives its label; otherwise the demo label if
     * AccountKindStore reports a demo account, else the generic paid-account text.
     */
    private final String originLabel(Context context, String raw) {
        Origin origin = Origin.lookup.fromCode(raw);
        String label = origin != null ? origin.getLabel() : null;
        if (label != null) {
            return label;
        }
        return AccountKindStore.INSTANCE.isDemo(context) ? Origin.DEMO.getLabel() : "conta paga (origem n\u00e3o registrada)";
    }

    /**
     * Each constant pairs the code stored in preferences with the label shown in describe(); the
     * codes must stay stable, or stored values stop matching.
     */
    public enum Origin {
        DEMO("demo", "pr\u00f3pria (teste gr\u00e1tis)"),
        RECARGA("recarga", "pr\u00f3pria (recarga)"),
        PAREADA("pareada", "compartilhada (pareada)"),
        MANUAL("manual", "manual (suporte)");

        @NotNull
        public static final OriginLookup lookup = new OriginLookup(null);

        @NotNull
        private final String code;

        @NotNull
        private final String label;

        Origin(String code, String label) {
            this.code = code;
            this.label = label;
        }

        @NotNull
        public final String getCode() {
            return this.code;
        }

        @NotNull
        public final String getLabel() {
            return this.label;
        }

        public static final class OriginLookup {
            private OriginLookup() {
            }

            public OriginLookup(kotlin.jvm.internal.DefaultConstructorMarker marker) {
                this();
            }

            @Nullable
            public final Origin fromCode(@Nullable String code) {
                // Linear scan over all constants; a null or unknown code matches none and yields
                // null.
                for (Origin origin : Origin.values()) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(origin.getCode(), code)) {
                        return origin;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Immutable failure reason: a short code such as "A2" and a human-readable text. Equality and
     * hash use both fields.
     */
    public static final class Reason {

        @NotNull
        private final String code;

        @NotNull
        private final String text;

        public Reason(@NotNull String code, @NotNull String text) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(code, "code");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
            this.code = code;
            this.text = text;
        }

        // Bit 0 of the mask keeps the current code, bit 1 keeps the current text.
        public static Reason copy$default(Reason reason, String code, String text, int mask, Object marker) {
            if ((mask & 1) != 0) {
                code = reason.code;
            }
            if ((mask & 2) != 0) {
                text = reason.text;
            }
            return reason.copy(code, text);
        }

        /**
         * Builds a new Reason; the receiver is never modified.
         */
        @NotNull
        public final Reason copy(@NotNull String code, @NotNull String text) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(code, "code");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
            return new Reason(code, text);
        }

        @NotNull
        public final String getCode() {
            return this.code;
        }

        @NotNull
        public final String getText() {
            return this.text;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Reason)) {
                return false;
            }
            Reason reason = (Reason) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.code, reason.code)) {
                return false;
            }
            return kotlin.jvm.internal.Intrinsics.areEqual(this.text, reason.text);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal reasons hash equally.
            return (this.code.hashCode() * 31) + this.text.hashCode();
        }

        @Override
        public String toString() {
            return "Reason(code=" + this.code + ", text=" + this.text + ")";
        }
    }

    /**
     * Produces the reasons; code prefixes group them: N for account creation, A for login with the
     * saved account, D for device binding state.
     */
    public static final class ReasonFactory {
        public static final ReasonFactory instance = new ReasonFactory();

        @NotNull
        private static final Reason noAccountReason = new Reason("N1", "Nenhuma conta neste aparelho (primeiro acesso).");

        @NotNull
        private static final Reason lostAccessReason = new Reason("N4", "Este aparelho j\u00e1 tem conta no servidor, mas o app perdeu o acesso a ela.");

        @NotNull
        private static final Reason incompleteReason = new Reason("N5", "A conta foi criada, mas o login n\u00e3o completou.");

        private ReasonFactory() {
        }

        @NotNull
        public final Reason getNoAccountReason() {
            return noAccountReason;
        }

        @NotNull
        public final Reason getLostAccessReason() {
            return lostAccessReason;
        }

        /**
         * A null or blank reason becomes "sem detalhe"; e.g. null gives
         * "Teste grátis recusado pelo servidor: sem detalhe.".
         */
        @NotNull
        public final Reason trialRefused(@Nullable String reason) {
            String detail;
            if (reason != null) {
                if (!kotlin.text.StringsKt.isBlank(reason)) {
                    detail = reason;
                } else {
                    detail = "sem detalhe";
                }
                if (detail != null) {
                    reason = detail;
                }
            } else {
                reason = "sem detalhe";
            }
            return new Reason("N2", "Teste gr\u00e1tis recusado pelo servidor: " + reason + ".");
        }

        @NotNull
        public final Reason trialError(@Nullable Throwable error) {
            // The code and message come from ErrorMapper under prefix "N", so the resulting code
            // is whatever that mapper builds.
            ErrorInfo errorInfo = ErrorMapper.INSTANCE.fromThrowable("N", error);
            return new Reason(errorInfo.getCode(), errorInfo.getMessage() + " ao criar o teste gr\u00e1tis.");
        }

        @NotNull
        public final Reason incompleteCreation(@Nullable Throwable error) {
            // Keeps code N5 and appends only the login-error code, e.g. an AuthException -11 gives
            // "…não completou (A2).".
            return new Reason("N5", "A conta foi criada, mas o login n\u00e3o completou (" + fromLoginError$default(this, error, null, 2, null).getCode() + ").");
        }

        /**
         * AuthException codes map as -10 to A1, -11 to A2 and -12 to A3; any other code gives A4
         * with the number included. Other errors go through ErrorMapper under prefix "A".
         */
        @NotNull
        public final Reason fromLoginError(@Nullable Throwable error, @Nullable Reason recovery) {
            Reason base;
            if (error instanceof AuthException) {
                int code = ((AuthException) error).getCode();
                if (code == -12) {
                    base = new Reason("A3", "Conta vencida ou suspensa (ou vers\u00e3o do app desatualizada).");
                } else if (code == -11) {
                    base = new Reason("A2", "A conta salva n\u00e3o existe mais no servidor.");
                } else if (code != -10) {
                    base = new Reason("A4", "O servidor recusou o login (c\u00f3digo " + ((AuthException) error).getCode() + ").");
                } else {
                    base = new Reason("A1", "O acesso salvo neste aparelho n\u00e3o \u00e9 mais v\u00e1lido.");
                }
            } else {
                ErrorInfo errorInfo = ErrorMapper.INSTANCE.fromThrowable("A", error);
                base = new Reason(errorInfo.getCode(), errorInfo.getMessage() + " ao entrar com a conta salva.");
            }
            if (recovery != null) {
                // Mask 1 keeps the base code, so only the text changes: "… Recuperação automática:
                // N4." is appended.
                return Reason.copy$default(base, null, base.getText() + " Recupera\u00e7\u00e3o autom\u00e1tica: " + recovery.getCode() + ".", 1, null);
            }
            return base;
        }

        /**
         * Bit 2 of the mask (second parameter omitted) sets the recovery to null.
         */
        public static Reason fromLoginError$default(ReasonFactory reasonFactory, Throwable error, Reason reason, int mask, Object marker) {
            if ((mask & 2) != 0) {
                reason = null;
            }
            return reasonFactory.fromLoginError(error, reason);
        }

        /**
         * "admin" gives D2 and "self" gives D1; any other value, including null, falls through to
         * the generic D0.
         */
        @NotNull
        public final Reason byDeviceState(@Nullable String state) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(state, "admin")) {
                return new Reason("D2", "Este aparelho foi bloqueado pela revenda. Procure seu revendedor.");
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(state, "self")) {
                return new Reason("D1", "Este aparelho foi desvinculado da conta.");
            }
            return new Reason("D0", "Este aparelho foi desvinculado ou bloqueado.");
        }
    }
}
