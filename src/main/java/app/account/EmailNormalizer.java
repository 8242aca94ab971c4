/*
 * Converts between bare user names and full addresses on a default domain, which is read once from
 * StringTable.shared when the class loads. stripDefaultDomain removes that domain and keeps case,
 * while normalize lowercases the input and appends the domain.
 */
package app.account;

import java.util.Locale;

public final class EmailNormalizer {
    public static final EmailNormalizer INSTANCE = new EmailNormalizer();
    private static final String defaultDomain = StringTable.shared.getFirstPart();

    private EmailNormalizer() {
    }

    public static String stripDefaultDomain(String emailOrUser) {
        String trimmed = emailOrUser;
        if (trimmed != null) {
            trimmed = kotlin.text.StringsKt.trim(trimmed).toString();
        }
        if (trimmed == null) {
            trimmed = "";
        }
        String domainSuffix = "@" + defaultDomain;
        // The suffix match ignores case: with default domain d, " User@D " becomes "User", while
        // "user@other" is returned trimmed but otherwise unchanged.
        return kotlin.text.StringsKt.endsWith(trimmed, domainSuffix, true) ? kotlin.text.StringsKt.dropLast(trimmed, domainSuffix.length()) : trimmed;
    }

    public static String normalize(String input) {
        String lowerCase = kotlin.text.StringsKt.trim(input).toString().toLowerCase(Locale.ROOT);
        if (lowerCase.length() == 0) {
            return lowerCase;
        }
        // Only inputs without '@' get the domain, so "Bob " becomes "bob@d". An empty or blank
        // input stays empty.
        return kotlin.text.StringsKt.contains(lowerCase, '@', false) ? lowerCase : lowerCase + "@" + defaultDomain;
    }
}
