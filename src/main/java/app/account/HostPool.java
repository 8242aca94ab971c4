/*
 * Keeps one shared, process-wide list of hosts the client may reach and tracks which of them are
 * marked down for a while. The list is the host parsed from StringTable's main URL, then the
 * built-in fallbacks, then up to six extras supplied later. init must run once before anything is
 * saved: it loads stored extras and down markers from SharedPreferences. After that, markDown,
 * clearDown and setExtras write their changes back under the same keys. orderedHosts sorts the
 * list so hosts that are up come first, and preferredHost and preferredUrl take the host and URL
 * to use from that order. Before init, everything lives in memory only.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class HostPool {
    /**
     * Time source returning epoch milliseconds as a Number. init, markDown and orderedHosts all
     * read it, so every down-marker comparison uses the same clock.
     */
    private static Function0 clock = EpochMillisSupplier.INSTANCE;
    private static volatile kotlin.jvm.functions.Function1 callback;
    /**
     * Holds normalized, distinct hosts, at most six. The reference is swapped for a new list
     * rather than edited, so a reader iterating it in allHosts always sees one complete list.
     */
    private static volatile List<String> extras = CollectionsKt.emptyList();
    /**
     * Null until init gets preferences. Every write checks it first, so changes made before init
     * are not saved.
     */
    private static volatile SharedPreferences prefs;

    public static final HostPool INSTANCE = new HostPool();

    /**
     * Accepts lowercase names of at least two dot-separated labels. Each label has 1 to 63
     * letters, digits or hyphens and does not start or end with a hyphen: "a.b" matches,
     * "localhost" and "-a.b" do not. Input must already be lowercase.
     */
    private static final Regex hostPattern = new Regex("^[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?)+$");
    /**
     * Maps a lowercase host to the epoch-millis time until which it counts as down. An expired
     * entry stays until clearDown removes it, but it no longer counts because isHostDown compares
     * it with now.
     */
    private static final ConcurrentHashMap downUntil = new ConcurrentHashMap();
    /**
     * Holds "from>to" keys. Entries are only ever added, so each pair is reported as new once per
     * process, and the concurrent set lets only one of two racing callers get true.
     */
    private static final ConcurrentHashMap.KeySetView transitions = ConcurrentHashMap.newKeySet();
    /**
     * Evaluated on every use, so the primary host follows any change in the main URL.
     */
    private static Function0 primaryHost = PrimaryHostSupplier.INSTANCE;
    /**
     * Returns the raw fallback list; allHosts normalizes each entry and drops invalid ones.
     */
    private static Function0 defaultHosts = FallbackHostsSupplier.INSTANCE;

    private HostPool() {
    }

    // Primary host first, then the built-in fallbacks, then the stored extras, without duplicates.
    public final List<String> allHosts() {
        // LinkedHashSet keeps first-insertion order and drops repeats, so a fallback equal to the
        // primary stays in the primary's leading position.
        LinkedHashSet<String> hosts = new LinkedHashSet<>();
        // hostFromUrl gives an empty string for an unparsable URL, and the length check keeps that
        // out of the list.
        String it = this.primaryHostName();
        if (it.length() > 0) {
            hosts.add(it);
        }

        for (String candidate : (Iterable<String>) defaultHosts.invoke()) {
            String normalized = INSTANCE.normalizeHost(candidate);
            if (normalized != null) {
                hosts.add(normalized);
            }
        }

        // Extras were already normalized when parseExtras or setExtras stored them, so they are
        // added unchanged.
        for (String extra : extras) {
            hosts.add(extra);
        }

        // Returns a new list on each call, separate from the set built here.
        return CollectionsKt.toList(hosts);
    }

    // Returns true only the first time a switch between these two hosts is recorded.
    public final boolean markTransition(String from, String to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        // Both ends are lowercased, so "A.b" to "c.d" and "a.b" to "C.D" are the same pair, while
        // "c.d" to "a.b" is a different one. add returns false once the key exists, so a second
        // identical call gives false.
        String fromHost = from.toLowerCase(Locale.ROOT);
        String toHost = to.toLowerCase(Locale.ROOT);
        return transitions.add(fromHost + ">" + toHost);
    }

    public final kotlin.jvm.functions.Function1 getCallback() {
        return callback;
    }

    public final boolean hasMultipleHosts() {
        return this.allHosts().size() > 1;
    }

    public final String hostFromUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            String host = new URI(StringsKt.trim((CharSequence) url).toString()).getHost();
            return (host == null ? "" : host).toLowerCase(Locale.ROOT);
        } catch (Throwable e) {
            return "";
        }
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only the first successful call loads state; later calls return at once because prefs is
        // already set.
        if (prefs != null) {
            return;
        }

        SharedPreferences preferences;
        try {
            // Mode 0 is private storage. If this call fails, prefs stays null and a later init can
            // try again.
            preferences = context.getApplicationContext().getSharedPreferences("gw_hosts", Context.MODE_PRIVATE);
        } catch (Throwable e) {
            preferences = null;
        }
        if (preferences == null) {
            return;
        }

        // prefs is set before reading, so later writes are still saved even if parsing below
        // throws.
        prefs = preferences;
        try {
            // Reads back the comma-joined string that setExtras writes. Unlike setExtras, this
            // path does not drop the primary host.
            extras = this.parseExtras(preferences.getString("extras", null));
            long now = ((Number) clock.invoke()).longValue();
            Map<String, ?> all = preferences.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String k = entry.getKey();
                Object v = entry.getValue();
                Intrinsics.checkNotNull(k);
                // Only markers that are still in the future and at most 30 minutes away are restored.
                if (StringsKt.startsWith(k, "down_", false) && v instanceof Long
                        && ((Number) v).longValue() > now
                        && ((Number) v).longValue() - now <= 1800000L) {
                    // Key "down_a.b" restores host a.b. Entries that are not Long, such as the
                    // stored extras string, are skipped by the instanceof check.
                    downUntil.put(StringsKt.removePrefix(k, "down_"), v);
                }
            }
        } catch (Throwable e) {
            // Stored state is optional; unreadable entries are ignored.
        }
    }

    public final boolean isHostDown(String host, long now) {
        Intrinsics.checkNotNullParameter(host, "host");
        // Unknown hosts get 0, and the comparison is strict, so a host whose time equals now
        // already counts as up.
        Long until = (Long) downUntil.get(host.toLowerCase(Locale.ROOT));
        if (until == null) {
            until = 0L;
        }

        return until > now;
    }

    public final boolean isKnownHost(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        // The input is only lowercased, not trimmed, so " a.b" is not found; allHosts entries are
        // already lowercase.
        String needle = host.toLowerCase(Locale.ROOT);
        for (String candidate : this.allHosts()) {
            if (Intrinsics.areEqual(candidate, needle)) {
                return true;
            }
        }

        return false;
    }

    // Keeps a host out of rotation for 15 minutes, but only when there is another host to use.
    public final void markDown(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        String norm = host.toLowerCase(Locale.ROOT);
        // With one host or none there is nothing to fail over to, so nothing is recorded or
        // stored.
        if (!this.hasMultipleHosts()) {
            return;
        }

        long now = ((Number) clock.invoke()).longValue();
        // Each call restarts the window from now, so repeated failures keep pushing it forward.
        long until = now + 900000L;
        downUntil.put(norm, until);

        try {
            SharedPreferences current = prefs;
            SharedPreferences.Editor editor;
            // Stored under "down_" plus the host, the key that init reads back. apply writes
            // asynchronously.
            if (current != null && (editor = current.edit()) != null
                    && (editor = editor.putLong("down_" + norm, until)) != null) {
                editor.apply();
            }
        } catch (Throwable e) {
            // Persisting the marker is best effort.
        }
    }

    public final void clearDown(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        String norm = host.toLowerCase(Locale.ROOT);
        // Preferences are touched only when an in-memory marker existed.
        if (downUntil.remove(norm) != null) {
            try {
                SharedPreferences current = prefs;
                SharedPreferences.Editor editor;
                if (current != null && (editor = current.edit()) != null
                        && (editor = editor.remove("down_" + norm)) != null) {
                    editor.apply();
                }
            } catch (Throwable e) {
                // Persisting the removal is best effort.
            }
        }
    }

    /**
     * Example: " Api.B.C " becomes "api.b.c". Null, blank, longer than 253 characters or not
     * matching the pattern gives null.
     */
    public final String normalizeHost(String host) {
        String h;
        if (host != null) {
            h = StringsKt.trim((CharSequence) host).toString().toLowerCase(Locale.ROOT);
        } else {
            h = null;
        }

        if (h == null) {
            h = "";
        }

        if (h.length() == 0 || h.length() > 253) {
            return null;
        }

        return hostPattern.matches(h) ? h : null;
    }

    // Hosts that are up come first (the preferred one leading), hosts marked down last.
    public final List<String> orderedHosts(String preferred) {
        List<String> hosts = this.allHosts();
        // With at most one host there is nothing to reorder, so a single host is returned even
        // when it is marked down.
        if (hosts.size() <= 1) {
            return hosts;
        }

        // One clock read for the whole pass keeps the up/down split consistent.
        long now = ((Number) clock.invoke()).longValue();
        List<String> down = new ArrayList<>();
        List<String> up = new ArrayList<>();
        for (String candidate : hosts) {
            if (INSTANCE.isHostDown(candidate, now)) {
                down.add(candidate);
            } else {
                up.add(candidate);
            }
        }

        String wanted;
        if (preferred != null) {
            wanted = preferred.toLowerCase(Locale.ROOT);
        } else {
            wanted = null;
        }

        // The preferred host is lowercased but not trimmed, and it is ignored when down or
        // unknown. Example: hosts [p, f1, f2] with f1 down and preferred "F2" give [f2, p, f1].
        if (wanted != null && up.contains(wanted)) {
            List<String> reordered = new ArrayList<>();
            reordered.add(wanted);
            for (String candidate : up) {
                if (!Intrinsics.areEqual(candidate, wanted)) {
                    reordered.add(candidate);
                }
            }
            up = reordered;
        }

        List<String> ordered = new ArrayList<>(up);
        ordered.addAll(down);
        return ordered;
    }

    public static List orderedHosts$default(HostPool pool, String preferred, int mask, Object marker) {
        // When bit 1 of mask is set, the caller left preferred out, so null is used; marker is not
        // read.
        return pool.orderedHosts((mask & 1) != 0 ? null : preferred);
    }

    // Splits a stored or received list of hosts, keeping at most six valid, distinct ones.
    public final List<String> parseExtras(String raw) {
        CharSequence source = raw == null ? "" : raw;
        // These separators accept comma or space lists and bracketed, quoted array text alike:
        // ["a.b","c.d"] yields a.b and c.d. Empty or invalid pieces are dropped by normalizeHost.
        List<String> parts = StringsKt.split(source, new char[]{',', ';', ' ', '\n', '"', '[', ']'}, false, 0);
        List<String> hosts = new ArrayList<>();
        for (String part : parts) {
            String it = INSTANCE.normalizeHost(part);
            if (it != null) {
                hosts.add(it);
            }
        }

        // distinct keeps first occurrences, then only the first six are kept.
        return CollectionsKt.take(CollectionsKt.distinct(hosts), 6);
    }

    public final String preferredHost() {
        // Calls orderedHosts with no preference. That gives the first up host, or a down one when
        // all are down. If the list is empty, it falls back to the primary name, which may itself
        // be empty.
        String host = (String) CollectionsKt.firstOrNull(orderedHosts$default(this, null, 1, null));
        if (host == null) {
            host = this.primaryHostName();
        }

        return host;
    }

    // The main URL with its host swapped for the preferred one, when that differs from the primary host.
    public final String preferredUrl() {
        String url = StringTable.shared.getMainValue();
        String best = this.preferredHost();
        // The URL is rewritten only when a non-empty host other than the primary is preferred;
        // otherwise the main URL is returned as is.
        if (best.length() != 0 && !Intrinsics.areEqual(best, this.primaryHostName())) {
            try {
                URI base = new URI(url);
                return new URI(base.getScheme(), base.getUserInfo(), best, base.getPort(), base.getPath(), base.getQuery(), base.getFragment()).toString();
            } catch (Throwable e) {
                return url;
            }
        }

        return url;
    }

    public final String primaryHostName() {
        return (String) primaryHost.invoke();
    }

    public final void setCallback(kotlin.jvm.functions.Function1 callback) {
        HostPool.callback = callback;
    }

    /**
     * Normalizes the given hosts, drops the primary (already first in allHosts), removes repeats
     * and keeps six. An empty result leaves the current extras alone, so this cannot clear them,
     * and an unchanged list skips the write.
     */
    public final void setExtras(Collection raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        List<String> normalized = new ArrayList<>();
        for (String it : (Collection<String>) raw) {
            String host = INSTANCE.normalizeHost(it);
            if (host != null) {
                normalized.add(host);
            }
        }

        List<String> filtered = new ArrayList<>();
        for (String it : normalized) {
            if (!Intrinsics.areEqual(it, INSTANCE.primaryHostName())) {
                filtered.add(it);
            }
        }

        List<String> incoming = CollectionsKt.take(CollectionsKt.distinct(filtered), 6);
        if (!incoming.isEmpty() && !Intrinsics.areEqual(incoming, extras)) {
            extras = incoming;

            try {
                SharedPreferences current = prefs;
                SharedPreferences.Editor editor;
                if (current != null && (editor = current.edit()) != null
                        && (editor = editor.putString("extras",
                        CollectionsKt.joinToString(incoming, ",", "", "", -1, "...", null))) != null) {
                    editor.apply();
                }
            } catch (Throwable e) {
                // Persisting the extras is best effort.
            }
        }
    }
}
