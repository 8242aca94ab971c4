package app.account;

import java.util.Locale;

public final class EmailNormalizer {
    public static final EmailNormalizer INSTANCE = new EmailNormalizer();
    private static final String defaultDomain = StringTable.shared.getFirstPart();

    private EmailNormalizer() {
    }

    public final String stripDefaultDomain(String emailOrUser) {
        String trimmed = emailOrUser;
        if (trimmed != null) {
            trimmed = S3.m_2.F0(trimmed).toString();
        }
        if (trimmed == null) {
            trimmed = "";
        }
        String str = trimmed;
        String str2 = "@" + defaultDomain;
        return S3.m_2.l(str, str2, true) ? S3.m_2.I0(str, str2.length()) : str;
    }

    public final String normalize(String input) {
        String lowerCase = S3.m_2.F0(input).toString().toLowerCase(Locale.ROOT);
        if (lowerCase.length() == 0) {
            return lowerCase;
        }
        return S3.m_2.C(lowerCase, '@', false, 2, null) ? lowerCase : lowerCase + "@" + defaultDomain;
    }
}
