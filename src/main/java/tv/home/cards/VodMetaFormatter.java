/*
 * Builds a card's secondary text from year, genre and rating, leaving out any piece that is
 * missing.
 */
package tv.home.cards;

import K3.k_2;

import S3.m_2;

import com.torverex.vod.VodItemEntity;
import com.torverex.vod.VodRepository;

import java.util.ArrayList;
import java.util.Arrays;

import y3.o;

public abstract class VodMetaFormatter {
    public static final String buildMetaLine(VodRepository vodRepository, VodItemEntity vodItemEntity) {
        k_2.e(vodRepository, "vod");
        k_2.e(vodItemEntity, "item");
        ArrayList arrayList = new ArrayList();
        // The year comes from the first non-null source, in order: the item's year, then
        // releaseDate passed through m_2.J0 with 4 and then m_2.f, then vodRepository.yearInName
        // on the name.
        Integer year = vodItemEntity.getYear();
        if (year == null) {
            String releaseDate = vodItemEntity.getReleaseDate();
            year = releaseDate != null ? m_2.f(m_2.J0(releaseDate, 4)) : null;
            if (year == null) {
                year = vodRepository.yearInName(vodItemEntity.getName());
            }
        }
        if (year != null) {
            arrayList.add(String.valueOf(year.intValue()));
        }
        String genre = vodItemEntity.getGenre();
        if (genre != null && !m_2.o(genre)) {
            arrayList.add(m_2.F0(m_2.C0(genre, ",", null, 2, null)).toString());
        }
        Double rating = vodItemEntity.getRating();
        // A null rating counts as 0, so null, zero and negative ratings are left out. For example,
        // 7.25 becomes "★ 7.3". String.format uses the default locale, so the decimal mark may be
        // a comma.
        if ((rating != null ? rating.doubleValue() : 0.0d) > 0.0d) {
            double ratingValue = rating.doubleValue();
            arrayList.add("★ " + String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(ratingValue)}, 1)));
        }
        // Pieces are kept in year, genre, rating order and passed to o.W with the "  ·  " string;
        // an item with none of them gives an empty list.
        return o.W(arrayList, "  ·  ", null, null, 0, null, null, 62, null);
    }
}
