/*
 * Parses UTC timestamps of the form yyyy-MM-ddTHH:mm:ss.SSSZ and either compares them with the
 * current clock or re-renders them in Brazilian Portuguese in Sao Paulo time. All three methods
 * share one static parser and two formatters. SimpleDateFormat keeps internal state while it
 * works, so every method is synchronized on the class. Each method returns null for null, blank or
 * unparseable input instead of throwing.
 */
package app.account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ExpiryDates {
    public static final ExpiryDates INSTANCE = new ExpiryDates();
    private static final SimpleDateFormat isoFormat;
    private static final SimpleDateFormat dateTimeFormat;
    private static final SimpleDateFormat dateFormat;

    private ExpiryDates() {
    }

    /**
     * Returns TRUE once the end instant is strictly before now and FALSE otherwise, including when
     * the end equals the current millisecond. Null means the date is unknown, not that it has not
     * expired.
     */
    public static synchronized Boolean isExpired(String endTimeStr) {
        if (endTimeStr == null || kotlin.text.StringsKt.isBlank(endTimeStr)) {
            return null;
        }
        Date endDate;
        try {
            endDate = isoFormat.parse(endTimeStr);
        } catch (Throwable th) {
            endDate = null;
        }
        if (endDate == null) {
            return null;
        }
        return Boolean.valueOf(endDate.getTime() < System.currentTimeMillis());
    }

    public static synchronized String formatDateTime(String endTimeStr) {
        if (endTimeStr == null || kotlin.text.StringsKt.isBlank(endTimeStr)) {
            return null;
        }
        Date date;
        try {
            date = isoFormat.parse(endTimeStr);
        } catch (Throwable th) {
            date = null;
        }
        if (date == null) {
            return null;
        }
        // For example, an end ending in T15:30:00.000Z is shown with the time part "às 12h30" on
        // dates when Sao Paulo is three hours behind UTC.
        return dateTimeFormat.format(date);
    }

    public static synchronized String formatDate(String endTimeStr) {
        if (endTimeStr == null || kotlin.text.StringsKt.isBlank(endTimeStr)) {
            return null;
        }
        Date date;
        try {
            date = isoFormat.parse(endTimeStr);
        } catch (Throwable th) {
            date = null;
        }
        if (date == null) {
            return null;
        }
        return dateFormat.format(date);
    }

    static {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The quoted 'Z' in the pattern is matched as plain text, not as a zone, so this time zone
        // setting is what makes the parsed text count as UTC.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoFormat = simpleDateFormat;
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy 'às' HH'h'mm", new Locale("pt", "BR"));
        simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        dateTimeFormat = simpleDateFormat2;
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        simpleDateFormat3.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        dateFormat = simpleDateFormat3;
    }
}
