/*
 * Holds the data for one VOD card: chid, title, meta line, poster, and optional artwork and
 * tmdbId. artUrl and tmdbId are mutable so VodCardAdapter can fill them in after the list is
 * shown. equals and hashCode include both, so the hash changes when either is set. A second
 * constructor takes a mask and nulls artUrl or tmdbId when their bits are set.
 */
package tv.home.cards;

import kotlin.jvm.internal.Intrinsics;

public final class VodHeroCard {
    private final int chid;
    private final String title;
    private final String meta;
    private final String posterUrl;
    private String artUrl;
    /**
     * Null means focusing this card starts no preview.
     */
    private Integer tmdbId;

    /**
     * title and meta must not be null; posterUrl, artUrl and tmdbId may be null.
     */
    public VodHeroCard(int chid, String title, String meta, String posterUrl, String artUrl, Integer tmdbId) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(meta, "meta");
        this.chid = chid;
        this.title = title;
        this.meta = meta;
        this.posterUrl = posterUrl;
        this.artUrl = artUrl;
        this.tmdbId = tmdbId;
    }

    public final String getArtUrl() {
        return this.artUrl;
    }

    public final int getChid() {
        return this.chid;
    }

    public final String getMeta() {
        return this.meta;
    }

    public final String getPosterUrl() {
        return this.posterUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodHeroCard)) {
            return false;
        }
        VodHeroCard vodHeroCard = (VodHeroCard) obj;
        if (this.chid != vodHeroCard.chid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, vodHeroCard.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.meta, vodHeroCard.meta)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.posterUrl, vodHeroCard.posterUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.artUrl, vodHeroCard.artUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tmdbId, vodHeroCard.tmdbId)) {
            return false;
        }
        return true;
    }

    public final Integer getTmdbId() {
        return this.tmdbId;
    }

    public final void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public final void setTmdbId(Integer tmdbId) {
        this.tmdbId = tmdbId;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and null posterUrl, artUrl or
        // tmdbId add 0.
        int textHash = ((((Integer.hashCode(this.chid) * 31) + this.title.hashCode()) * 31) + this.meta.hashCode()) * 31;
        String poster = this.posterUrl;
        int posterHash = (textHash + (poster == null ? 0 : poster.hashCode())) * 31;
        String art = this.artUrl;
        int artHash = (posterHash + (art == null ? 0 : art.hashCode())) * 31;
        Integer tmdb = this.tmdbId;
        return artHash + (tmdb != null ? tmdb.hashCode() : 0);
    }

    public String toString() {
        return "VodHeroCard(chid=" + this.chid + ", title=" + this.title + ", meta=" + this.meta + ", posterUrl=" + this.posterUrl + ", artUrl=" + this.artUrl + ", tmdbId=" + this.tmdbId + ")";
    }

    // Bits 0x10 and 0x20 of the mask select the defaults for artUrl and tmdbId.
    public VodHeroCard(int chid, String title, String meta, String posterUrl, String artUrl, Integer tmdbId, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: mask 48 nulls both fields whatever was passed, and mask 16 drops artUrl but
        // keeps tmdbId; the marker argument is never read.
        this(chid, title, meta, posterUrl, (mask & 16) != 0 ? null : artUrl, (mask & 32) != 0 ? null : tmdbId);
    }
}
