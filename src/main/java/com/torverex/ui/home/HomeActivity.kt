/*
 * The home screen, where every login path ends. Rows: trending TV and the movies, series and kids
 * heroes (HomeHeroWarmer, redrawn by its listener), the guide's live sports events and today's
 * games (with tomorrow's filling the row), continue watching, and a shelf of the chosen section's
 * titles whose art TMDB fills in as it arrives. A card opens the player on its channel or title.
 */
package com.torverex.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.vod.ContinueWatchingAdapter
import cards.HomeCard
import com.torverex.R
import com.torverex.channels.CatalogWarmer
import com.torverex.channels.HotPreferences
import com.torverex.channels.ChannelCatalog
import com.torverex.channels.SportsEpgSelector
import com.torverex.sports.GameEntry
import com.torverex.sports.SportsRepository
import com.torverex.tmdb.TmdbRepository
import com.torverex.ui.player.PlayerActivity
import com.torverex.ui.vod.MoviesActivity
import com.torverex.ui.vod.SeriesActivity
import com.torverex.vod.VodRepository
import databinding.ItemCardBinding
import kotlinx.coroutines.launch
import tv.home.cards.ChannelCard
import tv.home.cards.ChannelCardAdapter
import tv.home.cards.VodCardAdapter
import tv.home.cards.VodHeroCard
import tv.home.cards.VodMetaFormatter
import java.text.Normalizer

class HomeActivity : app.lifecycle.BaseActivity() {

    /** A catalogue section of the shelf, by its category name in the catalogue. */
    enum class Section(val category: String) { MOVIES("FILMES"), SERIES("SÉRIES"), KIDS(VodRepository.CATEGORY_KIDS) }

    private val tmdbRepository by lazy(TmdbRepositoryFactory)
    private val vodRepository by lazy { VodRepository(this) }
    private var currentSection = Section.MOVIES

    private val tvAdapter = ChannelCardAdapter { card -> PlayerActivity.openChannel(this, (card as ChannelCard).chid) }
    private val openVod: (Any?) -> Unit = { chid -> PlayerActivity.openVod(this, chid as Int) }
    private val movieAdapter = VodCardAdapter(openVod)
    private val seriesAdapter = VodCardAdapter(openVod)
    private val kidsAdapter = VodCardAdapter(openVod)
    private val shelfAdapter = VodCardAdapter(openVod)
    internal val sportsAdapter = HomeCardAdapter { card -> card.channel?.let { PlayerActivity.openChannel(this, it.chid) } }
    internal val continueAdapter = ContinueWatchingAdapter(
        { entry -> PlayerActivity.openVod(this, entry.item.chid, entry.source.id) },
        { entry -> lifecycleScope.launch { vodRepository.removeContinueWatching(entry.item.chid); loadContinueWatching() } }
    )

    private val heroListener = object : HomeHeroWarmer.HeroUpdateListener {
        override fun onHeroUpdated() = runOnUiThread { showHeroRows() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        row(R.id.tvRow, tvAdapter)
        row(R.id.sportsRow, sportsAdapter)
        row(R.id.continueRow, continueAdapter)
        row(R.id.moviesRow, movieAdapter)
        row(R.id.seriesRow, seriesAdapter)
        row(R.id.kidsRow, kidsAdapter)
        row(R.id.shelfRow, shelfAdapter)
        findViewById<View>(R.id.sectionMovies).setOnClickListener { showSection(Section.MOVIES) }
        findViewById<View>(R.id.sectionSeries).setOnClickListener { showSection(Section.SERIES) }
        findViewById<View>(R.id.sectionKids).setOnClickListener { showSection(Section.KIDS) }
        findViewById<View>(R.id.openMovies).setOnClickListener { MoviesActivity.open(this) }
        findViewById<View>(R.id.openSeries).setOnClickListener { startActivity(android.content.Intent(this, SeriesActivity::class.java)) }
        findViewById<View>(R.id.openHot).setOnClickListener(OpenHotAction(this).let { action -> View.OnClickListener { action() } })
        findViewById<View>(R.id.pairDevice).setOnClickListener { app.pairing.PairingDialog.show(this) }
        findViewById<View>(R.id.openSettings).setOnClickListener { startActivity(android.content.Intent(this, com.torverex.ui.settings.SettingsActivity::class.java)) }

        HomeHeroWarmer.addListener(heroListener)
        HomeHeroWarmer.start(this)
        listOf("movies", "series", "kids").forEach { HomeHeroWarmer.refreshStaleSection(this, it) }
        showHeroRows()
        lifecycleScope.launch {
            // The last sports row shows at once; the fresh one replaces it.
            sportsAdapter.setCards(LoadSportsCoroutine(this@HomeActivity).run())
            LoadHomeCoroutine(this@HomeActivity).run()
        }
    }

    override fun onResume() {
        super.onResume()
        // The HOT entry follows the setting, which may have changed in the settings screen.
        findViewById<View>(R.id.openHot).visibility = if (HotPreferences.isEnabled(this)) View.VISIBLE else View.GONE
        // Back from the player, the progress has changed.
        lifecycleScope.launch { loadContinueWatching() }
    }

    override fun onDestroy() {
        HomeHeroWarmer.removeListener(heroListener)
        super.onDestroy()
    }

    private fun row(id: Int, adapter: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(this@HomeActivity, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    private fun showHeroRows() {
        HomeHeroWarmer.tvAltaItems?.let { tvAdapter.setCards(it) }
        HomeHeroWarmer.movieItems?.let { movieAdapter.setCards(it) }
        HomeHeroWarmer.seriesItems?.let { seriesAdapter.setCards(it) }
        HomeHeroWarmer.kidsItems?.let { kidsAdapter.setCards(it) }
    }

    private suspend fun loadContinueWatching() {
        val entries = vodRepository.continueWatching()
        continueAdapter.setItems(entries)
        val visibility = if (entries.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.continueTitle).visibility = visibility
        findViewById<View>(R.id.continueRow).visibility = visibility
    }

    private fun showSection(section: Section) {
        currentSection = section
        lifecycleScope.launch { loadShelf(section) }
    }

    /** The section's newest titles at once, then the TMDB backdrops as each lookup answers. */
    private suspend fun loadShelf(section: Section) {
        val items = vodRepository.novidades(section.category, SHELF_SIZE)
        if (currentSection !== section) return
        shelfAdapter.setCards(items.map {
            VodHeroCard(it.chid, vodRepository.cleanDisplayTitle(it.name), VodMetaFormatter.buildMetaLine(vodRepository, it), it.logoUrl, it.backdropUrl, it.tmdbId)
        })
        LoadAllDetailsCoroutine(items, this, section).run(lifecycleScope)
    }

    private suspend fun loadSports() {
        val catalog = CatalogWarmer.await(this) ?: ChannelCatalog()
        // O que o guia mostra no ar abre a fileira; um jogo do feed que já está nela fica de fora.
        val live = SportsEpgSelector.liveEvents(catalog).map { e ->
            val title = if (e.homeTeam != null) "${e.homeTeam} x ${e.awayTeam}" else e.title
            HomeCard(e.channel, title, e.sportLabel, e.channel.displayName, if (e.isVt) "VT" else "AO VIVO")
        }
        val onAir = live.mapTo(HashSet()) { it.title.lowercase() }
        fun notOnAir(games: List<GameEntry>) = games.filterNot { "${it.homeTeam} x ${it.awayTeam}".lowercase() in onAir }
        val sports = SportsRepository()
        val today = sports.todayGames()
        val taken = (live + SportsListCoroutine(notOnAir(today.games), today.overrides, this, catalog).run()).take(MAX_SPORTS)
        val cards = if (taken.size >= MAX_SPORTS) taken else {
            val tomorrow = sports.tomorrowGames()
            val seen = taken.mapTo(HashSet()) { "${it.title}|${it.subtitle}|${it.label}" }
            taken + DedupSportsCoroutine(notOnAir(tomorrow.games), taken, tomorrow.overrides, this, catalog, seen).run()
        }
        sportsAdapter.setCards(cards)
        HeroCacheStore.saveSports(this, cards)
        val visibility = if (cards.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.sportsTitle).visibility = visibility
        findViewById<View>(R.id.sportsRow).visibility = visibility
    }

    fun exposeTmdbRepository(): TmdbRepository = tmdbRepository

    fun exposeVodRepository(): VodRepository = vodRepository

    fun getCurrentSection(): Section = currentSection

    fun getShelfAdapter(): VodCardAdapter = shelfAdapter

    /** The sports row's cards: the game, its channel (when the catalogue has it) and its time. */
    internal class HomeCardAdapter(private val onClick: (HomeCard) -> Unit) : RecyclerView.Adapter<HomeCardAdapter.Holder>() {
        private var cards: List<HomeCard> = emptyList()

        class Holder(val binding: ItemCardBinding) : RecyclerView.ViewHolder(binding.root)

        fun setCards(cards: List<HomeCard>) {
            this.cards = cards
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val card = cards[position]
            holder.binding.textTitle.text = card.title
            holder.binding.textSubtitle.text = listOf(card.meta, card.subtitle, card.label).filter { it.isNotBlank() }.joinToString("  ·  ")
            holder.binding.root.setOnClickListener { onClick(card) }
        }

        override fun getItemCount() = cards.size
    }

    companion object {
        private const val SHELF_SIZE = 30
        internal const val MAX_SPORTS = 10

        /** Loads the rows that come from the server and the catalogue: games, continue watching, shelf. */
        suspend fun loadHomeData(activity: HomeActivity) {
            activity.loadContinueWatching()
            activity.loadShelf(activity.currentSection)
            runCatching { activity.loadSports() }
        }

        /** A game's card, on the visible channel whose name starts with the game's channel. */
        fun buildSportsCard(activity: HomeActivity, g: GameEntry, catalog: ChannelCatalog): HomeCard {
            val canal = g.canal?.let(::simple)
            val channel = canal?.takeIf { it.isNotBlank() }?.let { c -> catalog.visibleChannels.firstOrNull { simple(it.displayName).startsWith(c) } }
            return HomeCard(channel, "${g.homeTeam} x ${g.awayTeam}", g.league.orEmpty(), g.canal.orEmpty(), g.kickoff ?: "—")
        }

        private fun simple(text: String) = Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD).replace(Regex("[^a-z0-9]"), "")

        fun open(context: Context) = context.startActivity(android.content.Intent(context, HomeActivity::class.java))
    }
}
