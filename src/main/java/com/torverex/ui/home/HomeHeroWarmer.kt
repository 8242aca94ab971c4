/*
 * Keeps the Home screen's hero rows (trending live TV, new movies, new series and kids franchises)
 * in memory for the whole app. It fills them from a disk snapshot, from a remote panel feed and
 * from local catalog queries enriched with TMDB artwork. start launches two concurrent background
 * jobs. One builds the live-TV row and completes a ready signal; the other restores the snapshot,
 * applies panel rows and, when the snapshot lacks movies or series, builds the VOD rows locally.
 * Results land in volatile fields that UI code reads directly, every change is announced to
 * listeners and written back to disk, and panel-supplied sections are shielded from local
 * rebuilds. The second half of the object is another telling of the same warm-up: it fetches
 * TMDB details for channel cards in parallel, picks a featured kids title, and loads the movie,
 * series and kids lists. startupLoader restores the cache, loads tvAltaItems only when it is
 * absent, and completes tvAltaReady on both of its normal exits. refreshLoop waits for warmJob,
 * then fills each null list in turn, persisting the cache and notifying listeners after each step.
 */
package com.torverex.ui.home

import android.content.Context
import app.account.SessionState
import android.util.Log
import tv.home.cards.ChannelCard
import tv.home.cards.HeroRanking
import tv.home.cards.VodHeroCard
import tv.home.cards.VodMetaFormatter
import com.torverex.channels.CatalogWarmer
import com.torverex.channels.ProgramArtOverrides
import com.torverex.channels.TvEmAltaSelector
import com.torverex.tmdb.TmdbDetails
import com.torverex.tmdb.TmdbRepository
import com.torverex.vod.KidsFeatured
import com.torverex.vod.VodItemEntity
import com.torverex.vod.VodRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Pré-aquece os dados dos heróis da Home em memória visível app inteiro.
 */
object HomeHeroWarmer {

    /**
     * Log tag used for the disk-restore and panel summaries.
     */
    private const val TAG = "HeroWarmer"
    /**
     * Age, in milliseconds, after which a restored section is flagged stale; restoreFromDisk
     * compares each section's timestamp against it.
     */
    private const val CACHE_TTL_MS = 86_400_000L
    /**
     * Minimum gap of 90 seconds between panel fetch attempts, enforced by refreshPanelVitrines
     * against lastFetchTime.
     */
    private const val FETCH_INTERVAL_MS = 90_000L

    // Escopo do app inteiro para os aquecimentos em background.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Current live-TV hero row; null means nothing has been loaded yet, either from disk or from
     * the catalog.
     */
    @Volatile var tvAltaItems: List<ChannelCard>? = null

    /**
     * Current movie hero row, replaced wholesale by disk restore, panel, startup build or stale
     * refresh; null means not loaded.
     */
    @Volatile var movieItems: List<VodHeroCard>? = null

    /**
     * Current series hero row, with the same lifecycle as movieItems.
     */
    @Volatile var seriesItems: List<VodHeroCard>? = null

    /**
     * Current kids hero row, with the same lifecycle as movieItems.
     */
    @Volatile var kidsItems: List<VodHeroCard>? = null

    // Limita as consultas simultâneas ao TMDB.
    private val tmdbSemaphore = Semaphore(3)

    /**
     * Job of the live-TV warm pass, kept so start can skip relaunching while it is still active.
     */
    private var warmJob: Job? = null

    // Completado quando a primeira lista de TV em alta fica disponível.
    private val tvAltaReady = CompletableDeferred<Unit>()

    // Guard contra dupla execução do fluxo de startup.
    @Volatile private var warmStarted = false

    /**
     * Set once the VOD half of start has finished; the live-TV job checks it so that whichever job
     * ends last writes a snapshot holding both halves.
     */
    @Volatile private var vodWarmed = false

    /** Set by startupLoader when the disk snapshot restored the rows. */
    @Volatile private var ready = false

    /**
     * Epoch milliseconds when each section's current content was obtained; saveToDisk persists
     * them and restoreFromDisk reads them back to judge age.
     */
    @Volatile internal var movieTimestamp = 0L
    @Volatile internal var seriesTimestamp = 0L
    @Volatile internal var kidsTimestamp = 0L

    /**
     * True only when restoreFromDisk found the section non-empty and at least CACHE_TTL_MS old;
     * refreshStaleSection acts only on these, and any newly applied content clears them.
     */
    @Volatile internal var moviesStale = false
    @Volatile internal var seriesStale = false
    @Volatile internal var kidsStale = false

    // Guard contra dupla execução do fluxo de refresh de seções expiradas.
    internal val refreshingFlag = AtomicBoolean(false)

    // Versão (generatedAt) das últimas vitrines aplicadas do painel.
    @Volatile private var lastVersion = 0L
    /**
     * When applyPanelVitrines last began a fetch, set before the network call so a failed fetch
     * still counts toward the throttle.
     */
    @Volatile private var lastFetchTime = 0L

    // Seções que vieram do painel e não devem ser regeradas localmente.
    @Volatile private var moviesFromPanel = false
    /**
     * Once set, these flags are never cleared anywhere in this object, so a panel section stays
     * protected for the life of the process.
     */
    @Volatile private var seriesFromPanel = false
    @Volatile private var kidsFromPanel = false

    // Sinaliza código que precisa saber quando algo mudar.
    interface HeroUpdateListener { fun onHeroUpdated() }
    /**
     * Copy-on-write list so add or remove can run while notifyListeners iterates, without a
     * concurrent modification error.
     */
    private val listeners = CopyOnWriteArrayList<HeroUpdateListener>()

    /**
     * Lowercase substrings that make isKidsSafeTitle reject a title outright; matching is by
     * substring, so "document" also catches "documentário".
     */
    private val excludedKeywords = listOf(
        "crime",
        "guerra",
        "war",
        "terror",
        "horror",
        "thriller",
        "suspense",
        "faroeste",
        "western",
        "document",
        "erótic",
        "erotic",
    )
    /**
     * Lowercase substrings that let a non-animation title pass isKidsSafeTitle when
     * requireFamilyMatch is true.
     */
    private val familyKeywords = listOf(
        "família",
        "familia",
        "family",
        "kids",
        "infantil",
        "aventura",
        "adventure",
        "fantasia",
        "fantasy",
        "comédia",
        "comedia",
        "comedy",
    )

    /**
     * A franchise's chosen item, its TMDB details (null when lookup failed) and the franchise,
     * whose anime flag decides which interleaved list it joins.
     */
    private data class KidRep(val item: VodItemEntity, val details: TmdbDetails?, val franchise: KidsFeatured)

    fun addListener(l: HeroUpdateListener) { listeners.add(l) }
    fun removeListener(l: HeroUpdateListener) { listeners.remove(l) }

    /**
     * Every caller runs inside scope, so listeners are invoked on Dispatchers.IO threads, not the
     * main thread; runCatching keeps one throwing listener from stopping the rest.
     */
    internal fun notifyListeners() {
        listeners.forEach { runCatching { it.onHeroUpdated() } }
    }

    /**
     * Suspends until the first non-empty TV list is published or the TV warm pass ends, whichever
     * is first; tvAltaReady is completed only from start's job, so without start this never
     * returns.
     */
    suspend fun awaitTvAlta() {
        tvAltaReady.await()
    }

    /**
     * Does not reset tvAltaReady, so awaitTvAlta still returns at once after clearing.
     */
    fun clearTvAltaItems() {
        tvAltaItems = null
    }

    // Descarta só as seções geradas localmente; as do painel ficam.
    fun clearLocalVodItems() {
        // Timestamps and stale flags are left as they were; only the lists are dropped.
        if (!moviesFromPanel) movieItems = null
        if (!seriesFromPanel) seriesItems = null
        if (!kidsFromPanel) kidsItems = null
    }

    /**
     * Both guards are needed: warmStarted blocks repeat calls, and the job check covers a
     * still-running pass. Two coroutines start in parallel, so live TV and VOD never wait on each
     * other.
     */
    fun start(context: Context) {
        if (warmStarted) return
        val job = warmJob
        if (job != null && job.isActive) return
        warmStarted = true
        val appContext = context.applicationContext
        val repository = VodRepository(appContext)
        val tmdbRepository = TmdbRepository()
        warmJob = scope.launch {
            // Failures in the TV build are swallowed so the ready signal below is always
            // completed.
            runCatching { buildTvAltaCards(appContext, tmdbRepository) }
            // Não deixa quem espera a TV em alta preso se ela não veio.
            tvAltaReady.complete(Unit)
            // If the VOD job already finished, its save ran before the final TV list existed, so
            // this save persists it; otherwise the VOD job's later save will.
            if (vodWarmed) saveToDisk(appContext)
        }
        scope.launch {
            // Carrega cache de disco imediato (exibe algo enquanto atualiza)
            val diskHit = restoreFromDisk(appContext)
            // Vitrines editáveis do painel têm prioridade sobre recência local.
            runCatching { applyPanelVitrines(appContext) }
            // diskHit is true only when the snapshot held both movies and series; kids alone does
            // not count, and on a hit stale sections are left to refreshStaleSection.
            if (!diskHit) {
                // The three builds run concurrently in this coroutine's scope; a failing build
                // yields null rather than cancelling its siblings.
                val movies = asyncSafely(this) { buildNewMovieCards(repository, tmdbRepository) }
                val series = asyncSafely(this) { buildNewSeriesCards(repository, tmdbRepository) }
                val kids = asyncSafely(this) { buildKidsFeaturedCards(repository, tmdbRepository) }
                val movieCards = movies.await()
                val seriesCards = series.await()
                val kidsCards = kids.await()
                val now = System.currentTimeMillis()
                // Local results are dropped for panel-supplied sections and for empty or failed
                // builds, so a failed build never blanks a row restored from disk.
                if (!movieCards.isNullOrEmpty() && !moviesFromPanel) {
                    movieItems = movieCards
                    movieTimestamp = now
                    moviesStale = false
                }
                if (!seriesCards.isNullOrEmpty() && !seriesFromPanel) {
                    seriesItems = seriesCards
                    seriesTimestamp = now
                    seriesStale = false
                }
                if (!kidsCards.isNullOrEmpty() && !kidsFromPanel) {
                    kidsItems = kidsCards
                    kidsTimestamp = now
                    kidsStale = false
                }
                notifyListeners()
            }
            // Reached whether or not the local build ran, so the snapshot is saved even after a
            // disk hit.
            vodWarmed = true
            saveToDisk(appContext)
        }
    }

    /**
     * which is "movies", "series" or "kids"; any other key falls through to false in both checks
     * below and returns without work.
     */
    fun refreshStaleSection(context: Context, which: String) {
        val fromPanel = when (which) {
            "movies" -> moviesFromPanel
            "series" -> seriesFromPanel
            "kids" -> kidsFromPanel
            else -> false
        }
        if (fromPanel) return
        val stale = when (which) {
            "movies" -> moviesStale
            "series" -> seriesStale
            "kids" -> kidsStale
            else -> false
        }
        if (!stale) return
        // A single flag covers all three sections, so a call for a different section while one
        // refresh runs is dropped, not queued.
        if (!refreshingFlag.compareAndSet(false, true)) return
        val appContext = context.applicationContext
        scope.launch {
            // runCatching swallows build failures while finally always releases the flag, so one
            // failed refresh does not block later ones.
            try {
                runCatching {
                    val repository = VodRepository(appContext)
                    val tmdbRepository = TmdbRepository()
                    val cards = when (which) {
                        "movies" -> buildNewMovieCards(repository, tmdbRepository)
                        "series" -> buildNewSeriesCards(repository, tmdbRepository)
                        else -> buildKidsFeaturedCards(repository, tmdbRepository)
                    }
                    // An empty result leaves the old cards and the stale flag in place, so a later
                    // call can retry.
                    if (cards.isNotEmpty()) {
                        val now = System.currentTimeMillis()
                        when (which) {
                            "movies" -> {
                                movieItems = cards
                                movieTimestamp = now
                                moviesStale = false
                            }
                            "series" -> {
                                seriesItems = cards
                                seriesTimestamp = now
                                seriesStale = false
                            }
                            else -> {
                                kidsItems = cards
                                kidsTimestamp = now
                                kidsStale = false
                            }
                        }
                        saveToDisk(appContext)
                        notifyListeners()
                    }
                }
            } finally {
                refreshingFlag.set(false)
            }
        }
    }

    /**
     * Only runs after start. Example: if the last fetch began at t, a call at t plus 60 seconds is
     * ignored and one at t plus 90 seconds fetches again.
     */
    fun refreshPanelVitrines(context: Context) {
        if (!warmStarted) return
        if (System.currentTimeMillis() - lastFetchTime < FETCH_INTERVAL_MS) return
        val appContext = context.applicationContext
        scope.launch { runCatching { applyPanelVitrines(appContext) } }
    }

    // Roda o bloco em paralelo, sem engolir falhas (ResolveAllCoroutine precisa do resultado).
    internal fun <T> startAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(block = block)

    // Roda o bloco em paralelo; falhas viram null.
    private fun <T> asyncSafely(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T?> {
        // Failures, including a thrown exception inside block, become null in the returned
        // Deferred instead of failing the parent scope.
        return scope.async { runCatching { block() }.getOrNull() }
    }

    internal suspend fun buildNewMovieCards(
        repository: VodRepository,
        tmdbRepository: TmdbRepository,
    ): List<VodHeroCard> {
        // One async per row, but the semaphore allows only three TMDB lookups at a time; awaitAll
        // keeps row order, and a failed lookup yields null.
        val rows = repository.novidades("FILMES", 45)
        val cards = coroutineScope {
            rows.map { e ->
                async {
                    e to tmdbSemaphore.withPermit {
                        runCatching { tmdbRepository.detailsFor(null, repository.cleanDisplayTitle(e.name), false) }.getOrNull()
                    }
                }
            }.awaitAll().map { (e, det) ->
                VodHeroCard(
                    e.chid,
                    repository.cleanDisplayTitle(e.name),
                    VodMetaFormatter.buildMetaLine(repository, e),
                    e.logoUrl,
                    det?.backdropUrl ?: e.backdropUrl,
                    det?.id ?: e.tmdbId,
                )
            }
        }
        // Falls back to the catalog entry's own backdrop and tmdbId when TMDB gave nothing.
        return finishCards(cards)
    }

    internal suspend fun buildNewSeriesCards(
        repository: VodRepository,
        tmdbRepository: TmdbRepository,
    ): List<VodHeroCard> {
        val rows = repository.novidades("SÉRIES", 40)
        val withDetails = coroutineScope {
            rows.map { e ->
                async {
                    e to tmdbSemaphore.withPermit {
                        runCatching { tmdbRepository.detailsFor(null, repository.cleanDisplayTitle(e.name), true) }.getOrNull()
                    }
                }
            }.awaitAll()
        }
        // Sorting on a Boolean puts false first and is stable, so cards with a TMDB backdrop lead
        // in original order: A(none), B(art), C(art) becomes B, C, A.
        val cards = withDetails
            .sortedBy { it.second?.backdropUrl == null }
            .map { (e, det) ->
                VodHeroCard(
                    e.chid,
                    repository.cleanDisplayTitle(e.name),
                    VodMetaFormatter.buildMetaLine(repository, e),
                    e.logoUrl,
                    det?.backdropUrl,
                    det?.id ?: e.tmdbId,
                )
            }
        return finishCards(cards)
    }

    internal suspend fun buildKidsFeaturedCards(
        repository: VodRepository,
        tmdbRepository: TmdbRepository,
    ): List<VodHeroCard> {
        // Groups catalog matches by franchise so each franchise contributes one card.
        val byFranchise = repository.kidsFeaturedMatches().groupBy { it.second }
        // Um representante por franquia, buscados em paralelo.
        val reps = coroutineScope {
            byFranchise.map { (franchise, group) ->
                async { franchiseRepresentative(group, franchise, repository, tmdbRepository) }
            }.awaitAll().filterNotNull()
        }
        // Regular and anime franchises are sorted separately, backdrop-first like series, before
        // being interleaved.
        val regular = reps
            .filter { !it.franchise.anime }
            .sortedBy { it.details?.backdropUrl == null }
            .map { toHeroCard(repository, it) }
        val anime = reps
            .filter { it.franchise.anime }
            .sortedBy { it.details?.backdropUrl == null }
            .map { toHeroCard(repository, it) }
        // Example: regular R1, R2, R3 and anime A1 interleave to R1, A1, R2, R3.
        return finishCards(interleave(regular, anime))
    }

    private suspend fun franchiseRepresentative(
        group: List<Pair<VodItemEntity, KidsFeatured>>,
        featured: KidsFeatured,
        repository: VodRepository,
        tmdbRepository: TmdbRepository,
    ): KidRep? = coroutineScope {
        // Descending sort on a Boolean puts kids-safe titles first and is stable, so the first
        // safe item in group order wins, or the first item if none qualifies; an empty group
        // yields null.
        val item = group
            .map { it.first }
            .sortedByDescending { isKidsSafeTitle(repository.cleanDisplayTitle(it.name), true) }
            .firstOrNull() ?: return@coroutineScope null
        // The representative is always looked up as a movie on TMDB, under the shared three-permit
        // semaphore.
        val details = tmdbSemaphore.withPermit {
            runCatching { tmdbRepository.detailsFor(null, repository.cleanDisplayTitle(item.name), false) }.getOrNull()
        }
        KidRep(item, details, featured)
    }

    /**
     * Prefers TMDB backdrop and id, falling back to the catalog item's own values.
     */
    private fun toHeroCard(repository: VodRepository, rep: KidRep): VodHeroCard {
        return VodHeroCard(
            rep.item.chid,
            repository.cleanDisplayTitle(rep.item.name),
            VodMetaFormatter.buildMetaLine(repository, rep.item),
            rep.item.logoUrl,
            rep.details?.backdropUrl ?: rep.item.backdropUrl,
            rep.details?.id ?: rep.item.tmdbId,
        )
    }

    // Intercala as duas listas, um item de cada por vez.
    private fun interleave(first: List<VodHeroCard>, second: List<VodHeroCard>): List<VodHeroCard> {
        // Once the shorter list runs out, the rest of the longer one is appended in order.
        val result = ArrayList<VodHeroCard>(first.size + second.size)
        val firstIterator = first.iterator()
        val secondIterator = second.iterator()
        while (firstIterator.hasNext() || secondIterator.hasNext()) {
            if (firstIterator.hasNext()) result.add(firstIterator.next())
            if (secondIterator.hasNext()) result.add(secondIterator.next())
        }
        return result
    }

    /**
     * distinctBy keeps the first card per chid, so earlier positions, such as backdrop-first
     * ordering, win over later duplicates.
     */
    private suspend fun finishCards(cards: List<VodHeroCard>): List<VodHeroCard> = coroutineScope {
        cards.distinctBy { it.chid }
    }

    private suspend fun buildTvAltaCards(context: Context, tmdbRepository: TmdbRepository): List<ChannelCard> {
        // Without a catalog the row stays as it was and an empty list is returned.
        val catalog = CatalogWarmer.await(context) ?: return emptyList()
        // ProgramArtOverrides supplies art by program name; cards without an override get a TMDB
        // lookup below.
        val partial = TvEmAltaSelector.select(catalog).map { program ->
            ChannelCard(
                program.channel.chid,
                program.channel,
                program.programName,
                program.cleanChannelName,
                program.channel.logoUrl,
                ProgramArtOverrides.artFor(program.programName),
            )
        }
        // The partial row is published and the ready signal completed before any TMDB call, so
        // waiters and the UI need not wait for artwork.
        if (partial.isNotEmpty()) {
            tvAltaItems = partial
            tvAltaReady.complete(Unit)
            notifyListeners()
        }
        return coroutineScope {
            val enriched = partial.map { card ->
                async {
                    // Cards that already have override art skip TMDB entirely.
                    if (card.artUrl != null) {
                        card
                    } else {
                        val details = tmdbSemaphore.withPermit {
                            runCatching { tmdbRepository.detailsFor(null, card.programName, true) }.getOrNull()
                        }
                        // A failed or empty lookup leaves backdropUrl null, the same as before.
                        ChannelCard(card.chid, card.channel, card.programName, card.channelName, card.logoUrl, details?.backdropUrl)
                    }
                }
            }.awaitAll()
            // Publishes again so listeners redraw with the enriched artwork.
            if (enriched.isNotEmpty()) {
                tvAltaItems = enriched
                notifyListeners()
            }
            enriched
        }
    }

    /**
     * Verifica se um título/conteúdo é seguro para o modo Kids.
     * Temas violentos (via keyword) nunca passam; títulos de animação sempre passam.
     *
     * @param requireFamilyMatch false = só animação passa
     *                           true  = também passa com keyword de família
     */
    private fun isKidsSafeTitle(title: String?, requireFamilyMatch: Boolean): Boolean {
        // Exclusions are checked before the animation rule, so a title containing both "anima" and
        // "terror" is rejected.
        if (title == null || title.isBlank()) return false
        val lower = title.lowercase(Locale.ROOT)
        if (excludedKeywords.any { lower.contains(it) }) return false
        // Any title containing "anima", such as "animação", passes without a family keyword.
        if (lower.contains("anima")) return true
        if (!requireFamilyMatch) return false
        return familyKeywords.any { lower.contains(it) }
    }

    private suspend fun restoreFromDisk(context: Context): Boolean {
        // No snapshot means nothing restored and not sufficient, so start builds locally.
        val snap = HeroCacheStore.load(context) ?: return false
        var restoredVod = false
        // Only sections still null are filled, so content already in memory, such as panel rows,
        // is never overwritten by disk.
        if (movieItems == null && snap.movies.isNotEmpty()) {
            movieItems = snap.movies.map { VodHeroCard(it.chid, it.title, it.meta, it.posterUrl, it.artUrl, it.tmdbId) }
            restoredVod = true
        }
        if (seriesItems == null && snap.series.isNotEmpty()) {
            seriesItems = snap.series.map { VodHeroCard(it.chid, it.title, it.meta, it.posterUrl, it.artUrl, it.tmdbId) }
            restoredVod = true
        }
        if (kidsItems == null && snap.kids.isNotEmpty()) {
            kidsItems = snap.kids.map { VodHeroCard(it.chid, it.title, it.meta, it.posterUrl, it.artUrl, it.tmdbId) }
            restoredVod = true
        }
        if (restoredVod) notifyListeners()
        // Restored TV cards have no channel object, only the persisted fields.
        if (tvAltaItems == null && snap.tvAlta.isNotEmpty()) {
            tvAltaItems = snap.tvAlta.map {
                ChannelCard(
                    it.chid,
                    null,
                    it.programName,
                    it.channelName,
                    it.logoUrl,
                    it.artUrl,
                )
            }
            notifyListeners()
        }
        Log.i(TAG, "cache de disco: tvAlta=${tvAltaItems?.size} movies=${movieItems?.size} series=${seriesItems?.size}")
        // Idade por seção (fallback ao save legado): cada seção só é marcada
        // para refresh quando ELA tiver 24 h.
        val now = System.currentTimeMillis()
        // Per-section times of zero fall back to the snapshot's savedAt. Example: moviesAt 0 and
        // savedAt 25 hours ago gives movieTimestamp equal to savedAt, and since 25 hours is at
        // least 24, moviesStale is true.
        movieTimestamp = if (snap.moviesAt > 0L) snap.moviesAt else snap.savedAt
        seriesTimestamp = if (snap.seriesAt > 0L) snap.seriesAt else snap.savedAt
        kidsTimestamp = if (snap.kidsAt > 0L) snap.kidsAt else snap.savedAt
        moviesStale = snap.movies.isNotEmpty() && now - movieTimestamp >= CACHE_TTL_MS
        seriesStale = snap.series.isNotEmpty() && now - seriesTimestamp >= CACHE_TTL_MS
        kidsStale = snap.kids.isNotEmpty() && now - kidsTimestamp >= CACHE_TTL_MS
        // O cache só conta como suficiente se cobriu filmes e séries.
        return snap.movies.isNotEmpty() && snap.series.isNotEmpty()
    }

    private fun applyPanelVitrines(context: Context) {
        // Without a configured, non-blank URL nothing is fetched and lastFetchTime stays
        // unchanged.
        val url = SessionState.gatewayConfig?.homeVitrinesUrl?.takeIf { it.isNotBlank() } ?: return
        lastFetchTime = System.currentTimeMillis()
        // A null result leaves every section untouched.
        val result = HomeVitrineLoader.fetch(url) ?: return
        // Mesma versão gerada na rodada anterior → nada mudou, pula.
        if (result.generatedAt != 0L && result.generatedAt == lastVersion) return
        lastVersion = result.generatedAt

        val now = System.currentTimeMillis()
        var applied = false
        // Each non-empty panel section replaces the current row, resets its age and marks it
        // panel-owned; empty sections keep whatever was there.
        if (result.movies.isNotEmpty()) {
            movieItems = result.movies
            movieTimestamp = now
            moviesStale = false
            moviesFromPanel = true
            applied = true
        }
        if (result.series.isNotEmpty()) {
            seriesItems = result.series
            seriesTimestamp = now
            seriesStale = false
            seriesFromPanel = true
            applied = true
        }
        if (result.kids.isNotEmpty()) {
            kidsItems = result.kids
            kidsTimestamp = now
            kidsStale = false
            kidsFromPanel = true
            applied = true
        }
        Log.i(TAG, "vitrines do painel: movies=${result.movies.size} series=${result.series.size} kids=${result.kids.size}")

        if (applied) {
            saveToDisk(context)
            notifyListeners()
        }
    }

    // ── Persistência em disco ──

    // Seções ainda não carregadas em memória mantêm o que já estava no disco.
    internal fun saveToDisk(context: Context) {
        // The previous snapshot is loaded first so sections not in memory keep their stored cards
        // and timestamps. Example: with kidsItems null, kids and kidsAt come from the old
        // snapshot, or empty and zero if there is none.
        val store = HeroCacheStore
        val snap = store.load(context)
        val now = System.currentTimeMillis()
        val tvAlta = tvAltaItems?.map {
            HeroCacheStore.TvAltaDto(it.chid, it.programName, it.channelName, it.logoUrl, it.artUrl)
        } ?: snap?.tvAlta ?: emptyList()
        val movies = movieItems?.map {
            HeroCacheStore.VodDto(it.chid, it.title, it.meta, it.posterUrl, it.artUrl, it.tmdbId)
        } ?: snap?.movies ?: emptyList()
        val series = seriesItems?.map {
            HeroCacheStore.VodDto(it.chid, it.title, it.meta, it.posterUrl, it.artUrl, it.tmdbId)
        } ?: snap?.series ?: emptyList()
        val kids = kidsItems?.map {
            HeroCacheStore.VodDto(it.chid, it.title, it.meta, it.posterUrl, it.artUrl, it.tmdbId)
        } ?: snap?.kids ?: emptyList()
        val moviesAt = if (movieItems != null) movieTimestamp else snap?.moviesAt ?: 0L
        val seriesAt = if (seriesItems != null) seriesTimestamp else snap?.seriesAt ?: 0L
        val kidsAt = if (kidsItems != null) kidsTimestamp else snap?.kidsAt ?: 0L
        // savedAt is always now, which restoreFromDisk uses as the age of any section whose own
        // time is zero.
        store.save(context, HeroCacheStore.Snapshot(now, tvAlta, movies, series, kids, moviesAt, seriesAt, kidsAt))
    }


    data class KidsHeroEntry(val item: VodItemEntity, val details: TmdbDetails?, val franchise: KidsFeatured)

    internal suspend fun fetchAllDetails(
        list: List<ChannelCard>,
        repository: TmdbRepository,
    ): List<TmdbDetails?> = coroutineScope {
        /**
         * Each card gets its own async task. awaitAll keeps results in card order, and inside
         * coroutineScope one failing task cancels the rest.
         */
        list.map { card ->
            async { repository.detailsFor(null, card.programName, true) }
        }.awaitAll()
    }

    internal suspend fun selectFeatured(
        list: List<VodItemEntity>,
        franchise: KidsFeatured,
        repository: TmdbRepository,
        vodRepository: VodRepository,
    ): KidsHeroEntry? {
        // Prefer items already matched to TMDB, then the best rated ones
        val top = list.sortedWith(
            compareByDescending<VodItemEntity> { it.tmdbId != null }.thenByDescending { it.rating ?: 0.0 }
        ).take(3)
        // Up to three candidates are looked up at once. A failed lookup leaves details null
        // instead of failing the whole selection.
        val candidates = coroutineScope {
            top.map { item ->
                async {
                    val details = runCatching {
                        repository.detailsFor(
                            item.tmdbId,
                            item.name,
                            vodRepository.looksLikeSeries(item),
                            vodRepository.yearOf(item),
                        )
                    }.getOrNull()
                    // The rank flag uses the TMDB id from details when present, and otherwise the
                    // item's own tmdbId.
                    KidsHeroEntry(item, details, franchise) to HeroRanking.fallbackRank(details?.id ?: item.tmdbId)
                }
            }.awaitAll()
        }
        // Keeps entries that pass isKidsSafeTitle with !franchise.anime. Then prefers a true rank
        // flag, then a higher voteCount. If nothing passes, the result is null.
        return candidates
            .filter { (entry, _) -> isKidsSafeTitle(entry.details?.genre, !franchise.anime) }
            .sortedWith(compareByDescending<Pair<KidsHeroEntry, Boolean>> { it.second }.thenByDescending { it.first.details?.voteCount ?: 0 })
            .firstOrNull()?.first
    }

    suspend fun startupLoader(context: Context, repository: TmdbRepository) {
        // Any exception from restoreFromDisk counts as not ready.
        ready = runCatching { restoreFromDisk(context) }.getOrDefault(false)
        runCatching { refreshPanelVitrines(context) }
        // When tvAltaItems already exists, the load is skipped, but tvAltaReady is still completed so
        // waiters can proceed.
        if (tvAltaItems != null) { tvAltaReady.complete(Unit); return }
        runCatching { tvAltaItems = buildTvAltaCards(context, repository) }
        saveToDisk(context)
        notifyListeners()
        tvAltaReady.complete(Unit)
    }

    suspend fun refreshLoop(
        context: Context,
        vodRepository: VodRepository,
        tmdbRepository: TmdbRepository,
    ) {
        warmJob?.join()
        if (movieItems != null && seriesItems != null && kidsItems != null) return
        // A restored cache means no list reload is needed.
        if (ready) return

        if (movieItems == null) {
            // runCatching swallows load failures, so the cache is persisted and listeners fire
            // even when the list stays null.
            runCatching { movieItems = buildNewMovieCards(vodRepository, tmdbRepository); movieTimestamp = System.currentTimeMillis() }
            saveToDisk(context)
            notifyListeners()
            delay(1_500)
        }

        if (seriesItems == null) {
            runCatching { seriesItems = buildNewSeriesCards(vodRepository, tmdbRepository); seriesTimestamp = System.currentTimeMillis() }
            saveToDisk(context)
            notifyListeners()
            delay(1_500)
        }

        if (kidsItems != null) return

        runCatching { kidsItems = buildKidsFeaturedCards(vodRepository, tmdbRepository); kidsTimestamp = System.currentTimeMillis() }
        saveToDisk(context)
        notifyListeners()
    }
}
