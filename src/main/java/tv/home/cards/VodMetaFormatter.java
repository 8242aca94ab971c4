/*
 * Builds a card's secondary text from year, genre and rating, leaving out any piece that is
 * missing.
 */
package tv.home.cards;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.torverex.vod.VodItemEntity;
import com.torverex.vod.VodRepository;

import java.util.ArrayList;


public abstract class VodMetaFormatter {
    public static final String buildMetaLine(VodRepository vodRepository, VodItemEntity vodItemEntity) {
        Intrinsics.checkNotNullParameter(vodRepository, "vod");
        Intrinsics.checkNotNullParameter(vodItemEntity, "item");
        ArrayList pieces = new ArrayList();
        // The year comes from the first non-null source, in order: the item's year, then
        // the number in the first four characters of releaseDate, then vodRepository.yearInName
        // on the name.
        Integer year = vodItemEntity.getYear();
        if (year == null) {
            String releaseDate = vodItemEntity.getReleaseDate();
            year = releaseDate != null ? StringsKt.toIntOrNull(StringsKt.take(releaseDate, 4)) : null;
            if (year == null) {
                year = vodRepository.yearInName(vodItemEntity.getName());
            }
        }
        if (year != null) {
            pieces.add(String.valueOf(year.intValue()));
        }
        String genre = vodItemEntity.getGenre();
        if (genre != null && !StringsKt.isBlank(genre)) {
            pieces.add(StringsKt.trim(StringsKt.substringBefore(genre, ",", genre)).toString());
        }
        Double rating = vodItemEntity.getRating();
        // A null rating counts as 0, so null, zero and negative ratings are left out. For example,
        // 7.25 becomes "★ 7.3". String.format uses the default locale, so the decimal mark may be
        // a comma.
        if ((rating != null ? rating.doubleValue() : 0.0d) > 0.0d) {
            pieces.add("★ " + String.format("%.1f", rating));
        }
        // Pieces are kept in year, genre, rating order and joined with "  ·  ";
        // an item with none of them gives an empty list.
        return CollectionsKt.joinToString(pieces, "  ·  ", "", "", -1, "...", null);
    }
}
