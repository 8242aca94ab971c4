/*
 * Reads the on-demand catalog from a local database, removes adult-flagged categories and
 * subgenres from almost every listing, and shapes the rows into menus, kids sections, seasons and
 * recent-addition lists. Syncing goes through VodSyncService, and ensureSynced calls it only when
 * the stored sync version is missing or older than a day. Playback progress comes in through
 * saveProgress or saveProgressAsync, which write or delete progress rows, mark finished sources
 * watched and refresh the continue-watching widget; continueWatching reads those rows back. The
 * title helpers cleanDisplayTitle, yearInName and dedupePreferNonLegendado are shared by the
 * recent-addition and kids pools to merge repeated releases.
 */
package com.torverex.vod

import android.content.Context
import com.torverex.channels.AdultContent
import java.text.Normalizer
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import widget.ContinueWatchingWidget

/**
 * Each instance holds one database handle and one sync service. Most listing methods switch to
 * Dispatchers.IO themselves, so callers may invoke them from the main thread.
 */
class VodRepository(private val context: Context) {

    private val db = VodDatabase.getInstance(context)
    private val syncService = VodSyncService(context)
    /**
     * Upper bound for years read from titles, fixed when the instance is built: if the current
     * year is Y, then Y+1 is accepted and Y+2 is rejected.
     */
    private val maxPlausibleYear = Calendar.getInstance().get(Calendar.YEAR) + 1

    suspend fun hasCatalog(): Boolean = db.vodDao().count() > 0
    suspend fun isStale(): Boolean {
        // lastSyncVersion is treated as a millisecond timestamp; a null value means the catalog
        // was never synced, and that counts as stale.
        val v = db.vodDao().lastSyncVersion() ?: return true
        // The catalog is stale only when more than 24 hours have passed; a sync exactly 24 hours
        // old still counts as fresh.
        return System.currentTimeMillis() - v > SYNC_MAX_AGE_MS
    }

    /**
     * When the catalog is fresh, no network call is made. Otherwise the sync's result value is
     * discarded and only its success or failure is kept.
     */
    suspend fun ensureSynced(base: String, pin: String): Result<Unit> =
        if (!isStale()) Result.success(Unit) else syncService.sync(base, pin).map { }

    suspend fun forceSync(base: String, pin: String, onProgress: ((Int) -> Unit)? = null) =
        syncService.sync(base, pin, onProgress)

    suspend fun syncFromPrebuiltDb(base: String, pin: String) =
        syncService.syncFromPrebuiltDb(base, pin)

    suspend fun subgenres(category: String): List<VodSubgenre> = withContext(Dispatchers.IO) {
        // Adult subgenres are dropped first. The rest are ordered by subgenreRank (0, 1, 2) and,
        // within a rank, by count from largest to smallest, so a rank-0 subgenre comes first even
        // when it is small.
        db.vodDao().subgenreCounts(category)
            .filterNot { AdultContent.isAdult(it.subgenre) }
            .map { VodSubgenre(it.subgenre, it.cnt) }
            .sortedWith(compareBy({ subgenreRank(it.subgenre) }, { -it.cnt }))
    }

    suspend fun itemsByCategory(category: String): List<VodItemEntity> = withContext(Dispatchers.IO) {
        db.vodDao().getByCategory(category).filterNot(::isAdult)
    }

    suspend fun itemsBySubgenre(category: String, subgenre: String): List<VodItemEntity> = withContext(Dispatchers.IO) {
        db.vodDao().getByCategoryAndSubgenre(category, subgenre).filterNot(::isAdult)
    }

    suspend fun search(query: String): List<VodItemEntity> = withContext(Dispatchers.IO) {
        db.vodDao().search(query).filterNot(::isAdult)
    }

    suspend fun allForSearch(): List<VodPosterItem> = withContext(Dispatchers.IO) {
        db.vodDao().getAllForSearch().filterNot { AdultContent.isAdult(it.category) || AdultContent.isAdult(it.subgenre) }
    }

    suspend fun allPosters(category: String, subgenre: String) =
        db.vodDao().getPostersAll(category, subgenre)

    /**
     * The DAO takes limit before offset. offset is the number of rows to skip, so with the default
     * size the third page starts at offset 600.
     */
    suspend fun postersPage(category: String, subgenre: String, offset: Int, limit: Int = PAGE_SIZE) =
        db.vodDao().getPostersPaged(category, subgenre, limit, offset)

    suspend fun item(chid: Int) = db.vodDao().getItem(chid)
    suspend fun itemInfo(chid: Int) = db.vodDao().getItem(chid)

    /**
     * Returns the first source in DAO order even when its address is blank. movieSource skips
     * blank-address sources and returns null when none has an address.
     */
    suspend fun firstSource(chid: Int) = db.vodDao().getSources(chid).firstOrNull()
    suspend fun sourceById(sourceId: Int) = db.vodDao().getSourceById(sourceId)
    suspend fun movieSource(chid: Int) =
        db.vodDao().getSources(chid).firstOrNull { it.address.isNotBlank() }

    suspend fun novidades(category: String, limit: Int = 15): List<VodItemEntity> =
        withContext(Dispatchers.IO) {
            // Series use the whole category in DAO order. Other categories fetch limit*4 rows by
            // release date (60 for the default 15), which leaves headroom for rows removed by the
            // adult filter and dedupe before limit is applied.
            when (category) {
                CATEGORY_SERIES -> {
                    val pool = db.vodDao().getByCategory(category)
                    withContext(Dispatchers.IO) {
                        val curated = pool.filterNot(::isAdult)
                        dedupePreferNonLegendado(curated).take(limit)
                    }
                }
                else -> {
                    val pool = db.vodDao().moviesByReleaseDesc(category, limit * 4)
                    val curated = pool.filterNot(::isAdult)
                    dedupePreferNonLegendado(curated).take(limit)
                }
            }
        }

    /**
     * Merges the posters of the kids subgenre named franchise with poster searches for each term
     * from KidsTheme. Posters without a logo, or flagged adult by category or name, are skipped.
     * Because the subgenre is added first, its own order wins over search results.
     */
    suspend fun franchisePosters(franchise: String): List<VodPosterItem> = withContext(Dispatchers.IO) {
        val seen = HashSet<Int>()
        val out = ArrayList<VodPosterItem>()
        fun add(list: List<VodPosterItem>) {
            for (p in list) {
                if (p.logoUrl.isNullOrBlank()) continue
                if (AdultContent.isAdult(p.category ?: "") || AdultContent.isAdult(p.name)) continue
                // HashSet.add returns false for a chid already kept, so a poster found again by a
                // later search is dropped.
                if (seen.add(p.chid)) out.add(p)
            }
        }
        add(db.vodDao().getPostersAll(CATEGORY_KIDS, franchise))
        KidsTheme.searchTerms(franchise).forEach { term -> add(db.vodDao().searchPosters(term)) }
        out
    }

    /**
     * Works as the reverse of subgenres: only adult subgenres are kept, sorted purely by count
     * from largest to smallest.
     */
    suspend fun adultSubgenres(category: String): List<VodSubgenre> = withContext(Dispatchers.IO) {
        db.vodDao().subgenreCounts(category)
            .filter { AdultContent.isAdult(it.subgenre) }
            .map { VodSubgenre(it.subgenre, it.cnt) }
            .sortedByDescending { it.cnt }
    }

    /**
     * Runs one poster query per subgenre and uses the first non-blank logo as that franchise's
     * cover, or null if there is none. The result is sorted by ascending count, so the smallest
     * franchises come first.
     */
    suspend fun kidsFranchises(): List<KidsFranchise> = withContext(Dispatchers.IO) {
        db.vodDao().subgenreCounts(CATEGORY_KIDS)
            .filterNot { AdultContent.isAdult(it.subgenre) }
            .map { sub ->
                val posters = db.vodDao().getPostersAll(CATEGORY_KIDS, sub.subgenre)
                val logo = posters.firstOrNull { !it.logoUrl.isNullOrBlank() }?.logoUrl
                KidsFranchise(sub.subgenre, sub.cnt, logo)
            }
            .sortedBy { it.cnt }
    }

    /**
     * Checks category names first and returns at the first adult one. Otherwise it scans the
     * subgenres of every category, one query each, and stops at the first adult match.
     */
    suspend fun hasAdultContent(): Boolean = withContext(Dispatchers.IO) {
        val cats = db.vodDao().getCategories()
        if (cats.any { AdultContent.isAdult(it) }) return@withContext true
        cats.any { cat ->
            db.vodDao().subgenreCounts(cat).any { AdultContent.isAdult(it.subgenre) }
        }
    }

    /**
     * Builds rows from adult content only: whole categories flagged adult, plus adult subgenres
     * inside non-adult categories. wantSeries keeps posters whose type() is VodType.SERIE, or
     * posters whose type() is not. Rows left empty after that filter and the logo filter are
     * dropped, and the rest are sorted by item count, largest first.
     */
    suspend fun hotVodCategories(wantSeries: Boolean): List<HotCategory> = withContext(Dispatchers.IO) {
        val out = ArrayList<HotCategory>()
        fun addCat(label: String, posters: List<VodPosterItem>) {
            val list = posters.filter { !it.logoUrl.isNullOrBlank() && (it.type() == VodType.SERIE) == wantSeries }
            if (list.isNotEmpty()) out.add(HotCategory(cleanHotLabel(label), list))
        }
        val cats = db.vodDao().getCategories()
        cats.filter { AdultContent.isAdult(it) }.forEach { cat ->
            addCat(cat, db.vodDao().getCategoryPosters(cat))
        }
        cats.filterNot { AdultContent.isAdult(it) }.forEach { cat ->
            db.vodDao().subgenreCounts(cat)
                .filter { AdultContent.isAdult(it.subgenre) }
                .forEach { addCat(it.subgenre, db.vodDao().getPostersAll(cat, it.subgenre)) }
        }
        out.sortedByDescending { it.items.size }
    }

    private fun cleanHotLabel(s: String): String {
        // Only the text before the first '|' is kept, in upper case: ' abc | xyz' becomes 'ABC'.
        // When that part is blank, as with '|xyz', the whole trimmed label is upper-cased instead.
        val first = s.substringBefore('|').trim().uppercase()
        return first.ifBlank { s.trim().uppercase() }
    }

    suspend fun kidsSections(): KidsSections = withContext(Dispatchers.IO) {
        // Splits kidsMixed by category and source count. Anything in CATEGORY_ANIMES goes to
        // animes. The remaining posters with at most one source are movies, and those with more
        // than one are series. franchises lists every non-adult kids subgenre, smallest count
        // first.
        val mixed = kidsMixed()
        val franchises = db.vodDao().subgenreCounts(CATEGORY_KIDS)
            .filterNot { AdultContent.isAdult(it.subgenre) }
            .sortedBy { it.cnt }
            .map { VodSubgenre(it.subgenre, it.cnt) }
        KidsSections(
            mixed = mixed,
            movies = mixed.filter { it.sourceCount <= 1 && !it.ehAnime() },
            series = mixed.filter { it.sourceCount > 1 && !it.ehAnime() },
            animes = mixed.filter { it.ehAnime() },
            franchises = franchises
        )
    }

    private fun VodPosterItem.ehAnime(): Boolean = category.equals(CATEGORY_ANIMES, ignoreCase = true)

    /**
     * Draws from the same three categories as kidsMixed, ordered newest first and deduplicated.
     */
    suspend fun novidadesKids(limit: Int = 15): List<VodItemEntity> = kidsPool(KIDS_MIXED_CATEGORIES, limit)

    suspend fun suggestions(item: VodItemEntity, limit: Int = 15): List<VodItemEntity> =
        withContext(Dispatchers.IO) {
            // Picks items from the same category and subgenre that have a logo, excluding the item
            // itself. shuffled() makes the selection differ on every call.
            db.vodDao().getByCategoryAndSubgenre(item.category, item.subgenre)
                .filterNot(::isAdult)
                .filter { it.chid != item.chid && !it.logoUrl.isNullOrBlank() }
                .shuffled()
                .take(limit)
        }

    /**
     * Groups sources by the SxxEyy tag in subTitle, so 'S02E05' gives season 2, episode 5. A
     * source with no tag goes to season 1 with episode 0. Seasons come out in ascending order, and
     * episodes are sorted by number; sortedBy is stable, so sources with equal numbers keep their
     * DAO order.
     */
    suspend fun seasons(chid: Int): List<VodSeason> {
        val regex = SEASON_EPISODE_REGEX
        val seasonsMap = linkedMapOf<Int, MutableList<VodSourceEntity>>()
        db.vodDao().getSources(chid).forEach { src ->
            val match = regex.find(src.subTitle ?: "")
            val n = match?.groupValues?.get(1)?.toIntOrNull() ?: 1
            seasonsMap.getOrPut(n) { mutableListOf() }.add(src)
        }
        return seasonsMap.toSortedMap().map { (n, list) ->
            VodSeason(n, list.map { src ->
                val ep = regex.find(src.subTitle ?: "")?.groupValues?.get(2)?.toIntOrNull() ?: 0
                VodEpisode(src.id, ep, src.subTitle ?: "", src.address, src.epName, src.epOverview, src.epStillUrl, src.epAirDate)
            }.sortedBy { it.episode })
        }
    }

    suspend fun getResumePoint(chid: Int): PlaybackProgressEntity? =
        db.vodDao().getMostRecentForChannel(chid)

    suspend fun progressForChannel(chid: Int) = db.vodDao().getProgressForChannel(chid)

    suspend fun saveProgress(
        chid: Int,
        sourceId: Int,
        positionMs: Long,
        durationMs: Long,
        nextSourceId: Int? = null
    ) {
        // Near the end means at least 95% of a known duration: for 3,600,000 ms the threshold is
        // 3,420,000 ms. A duration of zero or less never qualifies, so streams of unknown length
        // only save their position.
        val nearEnd = durationMs > 0 && positionMs >= (durationMs * NEAR_END_FRACTION)
        when {
            nearEnd -> {
                VodWatchedPreferences.markWatched(context, sourceId)
                // The finished source loses its progress row. When a different next source is
                // given, a zero-position row is written for it, so continue watching then points
                // at that next source.
                db.vodDao().deleteProgress(sourceId)
                if (nextSourceId != null && nextSourceId != sourceId) {
                    db.vodDao().upsertProgress(
                        PlaybackProgressEntity(
                            chid = chid,
                            sourceId = nextSourceId,
                            positionMs = 0,
                            durationMs = 0,
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                }
            }
            // Positions under 15 seconds are not written, and any existing row for the source
            // stays as it was.
            positionMs < MIN_RESUME_POSITION_MS -> Unit
            else -> db.vodDao().upsertProgress(
                PlaybackProgressEntity(
                    chid = chid,
                    sourceId = sourceId,
                    positionMs = positionMs,
                    durationMs = durationMs,
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun saveProgressAsync(
        chid: Int,
        sourceId: Int,
        positionMs: Long,
        durationMs: Long,
        nextSourceId: Int?
    ) {
        // Runs on the companion's shared scope, so the write is not cancelled along with the
        // caller. runCatching swallows any failure from saveProgress, and the widget is refreshed
        // either way.
        progressScope.launch {
            runCatching { saveProgress(chid, sourceId, positionMs, durationMs, nextSourceId) }
            ContinueWatchingWidget.update(context)
        }
    }

    suspend fun continueWatching(): List<ContinueWatchingEntry> = withContext(Dispatchers.IO) {
        // Keeps the first progress row seen for each chid. A row is dropped when its item or
        // source no longer exists, when the item is adult, or when the source address is blank.
        db.vodDao().getAllRecent()
            .distinctBy { it.chid }
            .mapNotNull { prog ->
                val item = db.vodDao().getItem(prog.chid) ?: return@mapNotNull null
                if (isAdult(item)) return@mapNotNull null
                val source = db.vodDao().getSourceById(prog.sourceId) ?: return@mapNotNull null
                if (source.address.isBlank()) return@mapNotNull null
                ContinueWatchingEntry(item, source, prog)
            }
    }

    suspend fun removeContinueWatching(chid: Int) {
        db.vodDao().deleteProgressForChannel(chid)
    }

    suspend fun clearAllProgress() {
        db.vodDao().deleteAllProgress()
    }

    suspend fun favoriteItems(chids: Set<Int>): List<VodItemEntity> = withContext(Dispatchers.IO) {
        // Returns early on an empty set, so the DAO is never given an empty id list.
        if (chids.isEmpty()) return@withContext emptyList()
        db.vodDao().getByChids(chids.toList()).filterNot(::isAdult)
    }

    suspend fun kidsMixed(): List<VodPosterItem> = withContext(Dispatchers.IO) {
        // Joins posters from the three mixed kids categories in list order, drops adult or
        // logo-less posters, and keeps the first poster for each chid.
        val pool = KIDS_MIXED_CATEGORIES
            .flatMap { db.vodDao().getCategoryPosters(it) }
            .filterNot { AdultContent.isAdult(it.category ?: "") || AdultContent.isAdult(it.name) }
            .filter { !it.logoUrl.isNullOrBlank() }
        pool.distinctBy { it.chid }
    }

    suspend fun kidsPool(categories: List<String>, limit: Int): List<VodItemEntity> = withContext(Dispatchers.IO) {
        val candidates = categories
            .flatMap { db.vodDao().getByCategory(it) }
            .filterNot(::isAdult)
            .filter { !isBlockedKidsTitle(it.name) }
            .filter { !it.logoUrl.isNullOrBlank() }
        if (candidates.isEmpty()) return@withContext emptyList()
        // Sorts releaseDate as a string, newest first, with a missing date treated as empty so it
        // sorts last. String order matches date order only for year-first strings of the same
        // format, such as yyyy-MM-dd.
        val byDate = candidates.sortedByDescending { it.releaseDate.orEmpty() }
        dedupePreferNonLegendado(byDate).take(limit)
    }

    suspend fun kidsFeaturedMatches(): List<Pair<VodItemEntity, KidsFeatured>> = withContext(Dispatchers.IO) {
        val candidates = KIDS_MIXED_CATEGORIES
            .flatMap { db.vodDao().getByCategory(it) }
            .filterNot(::isAdult)
            .filterNot { isBlockedKidsTitle(it.name) }
            .filter { !it.logoUrl.isNullOrBlank() }
        // Each name is normalized and tested against KIDS_FEATURED in list order. The first entry
        // with any key contained in the name wins, and names that match no entry are left out.
        candidates.mapNotNull { item ->
            val key = normalizeForMatch(item.name)
            val featured = KIDS_FEATURED.firstOrNull { feat -> feat.keys.any { key.contains(it) } } ?: return@mapNotNull null
            item to featured
        }
    }

    fun isBlockedKidsTitle(name: String): Boolean {
        // This is a substring test on the lower-cased, unaccented name, so a hint also matches
        // when it sits inside a longer word.
        val normalized = normalizeForMatch(name)
        return KIDS_BLOCKED_HINTS.any { normalized.contains(it) }
    }

    /**
     * An item counts as a series if it is in the anime category, has a positive season count, or
     * has more than one episode. A single-episode item with no season count does not.
     */
    fun looksLikeSeries(item: VodItemEntity): Boolean =
        item.category.equals(CATEGORY_ANIMES, ignoreCase = true) ||
            (item.numberOfSeasons ?: 0) > 0 ||
            (item.numberOfEpisodes ?: 0) > 1

    /**
     * True when the subgenre starts with 'legend' in any case, or when the name carries an '[L]'
     * tag or the word legendado or legendada.
     */
    private fun isLegendado(item: VodItemEntity): Boolean =
        item.subgenre.startsWith("legend", ignoreCase = true) ||
            LEGENDADO_TAG.containsMatchIn(item.name)

    fun yearInName(name: String): Int? {
        // Takes the first standalone 19xx or 20xx number that falls between 1950 and
        // maxPlausibleYear: 'Title 1930 1999' gives 1999, while a name whose only year is beyond
        // the bound gives null.
        val years = Regex("\\b(19|20)\\d{2}\\b").findAll(name).map { it.value.toInt() }
        return years.firstOrNull { it in 1950..maxPlausibleYear }
    }

    internal fun credibleRating(rating: Double?): Double =
        when {
            rating == null -> -1.0
            rating >= 9.6 -> rating - 5.0
            else -> rating
        }

    /**
     * Tries the year field first, then the first four characters of releaseDate (a date starting
     * '1999' gives 1999), then a year found in the name.
     */
    fun yearOf(item: VodItemEntity): Int? =
        item.year
            ?: item.releaseDate?.take(4)?.toIntOrNull()
            ?: yearInName(item.name)

    internal fun isAdult(item: VodItemEntity): Boolean =
        AdultContent.isAdult(item.category) || AdultContent.isAdult(item.subgenre)

    internal fun subgenreRank(s: String): Int {
        val u = s.trim().uppercase()
        // Names containing both 'LAN' and 'AMENTO' rank 0 and sort first; names containing
        // 'LEGENDAD' rank 2 and sort last; all others rank 1. When a name matches both tests, the
        // first test wins.
        return when {
            u.contains("LAN") && u.contains("AMENTO") -> 0
            u.contains("LEGENDAD") -> 2
            else -> 1
        }
    }

    // Collapses duplicates first by cleaned title + year, then by TMDB id, keeping a non-subtitled entry when one exists.
    internal fun dedupePreferNonLegendado(list: List<VodItemEntity>): List<VodItemEntity> {
        val out = ArrayList<VodItemEntity>(list.size)
        val byTitleYear = HashMap<String, Int>()
        list.forEach { item ->
            val title = cleanDisplayTitle(item.name).lowercase().trim()
            val year = yearInName(item.name) ?: 0
            // The key joins the cleaned lower-case title with the year from the raw name, or 0
            // when there is none. 'Foo - Legendado' and 'Foo - Dublado' therefore share the key
            // 't:foo|0', while the same title with different years stays separate.
            val key = "t:$title|$year"
            val idx = byTitleYear[key]
            if (idx == null) {
                byTitleYear[key] = out.size
                out.add(item)
            } else if (isLegendado(out[idx]) && !isLegendado(item)) {
                // A replacement reuses the first item's slot, so output order follows first
                // appearance. A later legendado copy never displaces one that is not legendado.
                out[idx] = item
            }
        }
        val result = ArrayList<VodItemEntity>(out.size)
        val byTmdb = HashMap<String, Int>()
        out.forEach { item ->
            val tmdb = item.tmdbId
            // Items without a tmdbId skip the id pass and are all kept.
            if (tmdb == null) {
                result.add(item)
                return@forEach
            }
            val key = "id:$tmdb"
            val idx = byTmdb[key]
            if (idx == null) {
                byTmdb[key] = result.size
                result.add(item)
            } else if (isLegendado(result[idx]) && !isLegendado(item)) {
                result[idx] = item
            }
        }
        return result
    }

    /**
     * Removes, in this order: a ' - ' suffix that starts with a quality or language tag, along
     * with everything after it; a trailing ' - 19xx/20xx'; bracketed text; parenthesised years;
     * and any remaining standalone 19xx/20xx numbers. Whitespace is then collapsed, so 'Foo (2010)
     * [HD] - Dublado' becomes 'Foo'. If nothing is left, the trimmed original is returned.
     */
    fun cleanDisplayTitle(name: String): String {
        var n = name.replace(Regex("(?i)\\s*-\\s*(qualidade cinema|dublado|legendado|dual[ -]?[aá]udio|4k|uhd|fhd|hd)\\b.*$"), "")
        n = n.replace(Regex("\\s*-\\s*(?:19|20)\\d{2}\\s*$"), "")
        n = n.replace(Regex("\\[[^\\]]*\\]"), " ")
        n = n.replace(Regex("\\((?:19|20)\\d{2}\\)"), " ")
        n = n.replace(Regex("\\b(?:19|20)\\d{2}\\b"), " ")
        return n.replace(Regex("\\s+"), " ").trim().ifBlank { name.trim() }
    }

    /**
     * Lower-cases the text, decomposes it to NFD and removes combining marks, so an accented
     * letter compares equal to its base letter (é matches e).
     */
    private fun normalizeForMatch(s: String): String =
        Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")

    companion object {
        const val PAGE_SIZE = 300
        private const val SYNC_MAX_AGE_MS = 24 * 60 * 60 * 1000L
        private const val NEAR_END_FRACTION = 0.95
        private const val MIN_RESUME_POSITION_MS = 15_000L
        private val SEASON_EPISODE_REGEX = Regex("S(\\d+)E(\\d+)", RegexOption.IGNORE_CASE)
        private val LEGENDADO_TAG = Regex("(?i)(\\[\\s*l\\s*]|\\blegendad[oa]\\b)")
        // Shared by every instance. SupervisorJob keeps one failed launch from cancelling the
        // others.
        private val progressScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        const val CATEGORY_MOVIES = "FILMES"
        const val CATEGORY_ANIMES = "ANIMES"
        const val CATEGORY_SERIES = "SÉRIES"
        const val CATEGORY_KIDS = "INFANTIL"
        const val CATEGORY_ANIMACAO = "ANIMAÇÃO"
        // This order sets the order of rows in kidsMixed, in kidsPool when called through
        // novidadesKids, and among the candidates of kidsFeaturedMatches.
        val KIDS_MIXED_CATEGORIES = listOf(CATEGORY_KIDS, CATEGORY_ANIMACAO, CATEGORY_ANIMES)
        val KIDS_CARTOON_CATEGORIES = listOf(CATEGORY_KIDS, CATEGORY_ANIMACAO)
        // Written in lower case without accents so they can match normalizeForMatch output
        // directly.
        val KIDS_BLOCKED_HINTS = listOf(
            "bojack", "rick and morty", "rick e morty", "family guy", "uma familia da pesada",
            "american dad", "south park", "big mouth", "paradise pd", "paradise police", "brickleberry",
            "disenchantment", "hazbin", "helluva boss", "happy tree friends", "smiling friends",
            "solar opposites", "f is for family", "inside job", "robot chicken", "aqua teen",
            "superjail", "mr. pickles", "mr pickles", "primal", "vox machina",
            "the boys", "invincible", "castlevania", "blood of zeus", "beavis and butt", "duckman",
            "hellsing", "berserk", "elfen lied", "goblin slayer", "high school dxd", "highschool dxd",
            "prison school", "redo of healer", "interspecies", "devilman crybaby", "tokyo ghoul",
            "parasyte", "shimoneta", "hentai"
        )
        // Checked in order, so an earlier entry wins when a name contains keys from several
        // entries. The Boolean is passed to KidsFeatured unchanged and is true only for the
        // entries at the end of the list.
        val KIDS_FEATURED = listOf(
            KidsFeatured(listOf("peppa"), false),
            KidsFeatured(listOf("patrulha canina", "paw patrol"), false),
            KidsFeatured(listOf("masha"), false),
            KidsFeatured(listOf("bluey"), false),
            KidsFeatured(listOf("galinha pintadinha"), false),
            KidsFeatured(listOf("mundo bita"), false),
            KidsFeatured(listOf("cocomelon"), false),
            KidsFeatured(listOf("bob zoom"), false),
            KidsFeatured(listOf("dora a aventureira", "dora aventureira"), false),
            KidsFeatured(listOf("turma da monica"), false),
            KidsFeatured(listOf("ursinho pooh", "puff"), false),
            KidsFeatured(listOf("a casa do mickey", "mickey mouse"), false),
            KidsFeatured(listOf("barbie"), false),
            KidsFeatured(listOf("homem-aranha", "homem aranha", "spider-man", "spider man", "spider-verse", "aranhaverso"), false),
            KidsFeatured(listOf("shrek"), false),
            KidsFeatured(listOf("minions", "meu malvado favorito"), false),
            KidsFeatured(listOf("frozen"), false),
            KidsFeatured(listOf("toy story"), false),
            KidsFeatured(listOf("moana", "vaiana"), false),
            KidsFeatured(listOf("encanto"), false),
            KidsFeatured(listOf("rei leao", "lion king"), false),
            KidsFeatured(listOf("procurando nemo", "procurando dory"), false),
            KidsFeatured(listOf("divertida mente", "divertidamente"), false),
            KidsFeatured(listOf("kung fu panda"), false),
            KidsFeatured(listOf("madagascar"), false),
            KidsFeatured(listOf("como treinar o seu dragao"), false),
            KidsFeatured(listOf("a era do gelo"), false),
            KidsFeatured(listOf("zootopia"), false),
            KidsFeatured(listOf("detona ralph"), false),
            KidsFeatured(listOf("enrolados"), false),
            KidsFeatured(listOf("gato de botas"), false),
            KidsFeatured(listOf("bob esponja", "spongebob"), false),
            KidsFeatured(listOf("sonic"), false),
            KidsFeatured(listOf("o incrivel mundo de gumball", "gumball"), false),
            KidsFeatured(listOf("ben 10"), false),
            KidsFeatured(listOf("scooby"), false),
            KidsFeatured(listOf("tom e jerry", "tom and jerry"), false),
            KidsFeatured(listOf("os incriveis"), false),
            KidsFeatured(listOf("hora de aventura", "adventure time"), false),
            KidsFeatured(listOf("gravity falls"), false),
            KidsFeatured(listOf("as tres espia", "totally spies"), false),
            KidsFeatured(listOf("pokemon"), true),
            KidsFeatured(listOf("naruto"), true),
            KidsFeatured(listOf("dragon ball"), true),
            KidsFeatured(listOf("one piece"), true),
            KidsFeatured(listOf("digimon"), true),
            KidsFeatured(listOf("yu-gi-oh", "yugioh", "yu gi oh"), true),
            KidsFeatured(listOf("cavaleiros do zodiaco", "saint seiya"), true),
            KidsFeatured(listOf("sailor moon"), true),
            KidsFeatured(listOf("beyblade"), true),
            KidsFeatured(listOf("demon slayer", "kimetsu"), true),
            KidsFeatured(listOf("jujutsu"), true),
            KidsFeatured(listOf("my hero academia", "boku no hero"), true),
            KidsFeatured(listOf("bleach"), true),
            KidsFeatured(listOf("one punch"), true),
            KidsFeatured(listOf("a viagem de chihiro"), true),
            KidsFeatured(listOf("meu amigo totoro"), true),
            KidsFeatured(listOf("your name", "kimi no na wa"), true)
        )
    }
}
