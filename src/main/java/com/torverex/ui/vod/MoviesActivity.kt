/*
 * Browses one catalogue category: its subgenres on the left (adult ones left out, launches first)
 * and the chosen subgenre's posters in a grid, a page at a time. A poster opens the player on the
 * title; for a series, on its episodes. SeriesActivity reuses it with the series category and art.
 */
package com.torverex.ui.vod

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torverex.R
import com.torverex.ui.player.PlayerActivity
import com.torverex.vod.VodRepository
import com.torverex.vod.VodSubgenre
import kotlinx.coroutines.launch

open class MoviesActivity : AppCompatActivity() {
    /**
     * Created on first use, which is the category lookup launched from onCreate, so the activity
     * already has a context by then.
     */
    private val repository by lazy { VodRepository(this) }
    /**
     * Clicks open the player on the poster's chid; the grid shows this adapter's pages, which
     * showSubgenre replaces and loadMore extends.
     */
    internal val posters = PosterAdapter { chid -> PlayerActivity.openVod(this, chid) }
    /**
     * Filled once in onCreate; SubgenreAdapter reads it by position, so it must be assigned before
     * that adapter is attached.
     */
    internal var subgenres: List<VodSubgenre> = emptyList()
    /**
     * The selected subgenre, null until the first one is shown; page results for any other name
     * are dropped, and its row is drawn bold.
     */
    internal var subgenre: String? = null
    /**
     * True once a short page has arrived, and also while a loadMore request is running, so it
     * doubles as the guard against duplicate requests.
     */
    private var loadedAll = false

    protected open fun getScreenTitle(): String = getString(R.string.movies_title)

    protected open fun getHeaderImageRes(): Int = R.drawable.movies_header

    protected open fun getBackgroundRes(): Int = R.drawable.movies_background

    /** The catalogue category this screen browses. */
    open fun getCategory(): String = VodRepository.CATEGORY_MOVIES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movies)
        findViewById<ViewGroup>(R.id.moviesRoot).setBackgroundResource(getBackgroundRes())
        findViewById<ImageView>(R.id.headerImage).setImageResource(getHeaderImageRes())
        findViewById<TextView>(R.id.screenTitle).text = getScreenTitle()
        val grid = findViewById<RecyclerView>(R.id.posterGrid)
        // The grid uses GRID_SPAN (5) columns.
        grid.layoutManager = FastFocusGridLayoutManager(this, GRID_SPAN)
        grid.adapter = posters
        // Paging is driven by scrolling: once the grid cannot scroll further down, the next page
        // is requested.
        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                if (!view.canScrollVertically(1)) loadMore()
            }
        })
        val list = findViewById<RecyclerView>(R.id.subgenreList)
        list.layoutManager = LinearLayoutManager(this)
        // The list adapter is attached only after subgenres is set; with no subgenres, no poster
        // page is loaded.
        lifecycleScope.launch {
            subgenres = repository.subgenres(getCategory())
            list.adapter = SubgenreAdapter()
            subgenres.firstOrNull()?.let { showSubgenre(it.subgenre) }
        }
    }

    /**
     * Resets paging and rebinds the subgenre list so the bold marker moves, then loads the page at
     * offset 0.
     */
    internal fun showSubgenre(name: String) {
        subgenre = name
        loadedAll = false
        findViewById<RecyclerView>(R.id.subgenreList).adapter?.notifyDataSetChanged()
        lifecycleScope.launch {
            val page = repository.postersPage(getCategory(), name, 0)
            // Tapping A and then B before A's page arrives discards A's result here, so B's
            // posters are never overwritten.
            if (subgenre != name) return@launch
            posters.setPosters(page)
            // A page with fewer than PAGE_SIZE posters is the last one, which stops further
            // loadMore calls.
            loadedAll = page.size < VodRepository.PAGE_SIZE
        }
    }

    private fun loadMore() {
        val name = subgenre ?: return
        // When no subgenre is chosen yet, or the end was reached, nothing is requested.
        if (loadedAll) return
        loadedAll = true
        lifecycleScope.launch {
            // The offset is the number of posters already shown, so each page starts right after
            // the last one loaded.
            val page = repository.postersPage(getCategory(), name, posters.itemCount)
            if (subgenre != name) return@launch
            posters.addPosters(page)
            loadedAll = page.size < VodRepository.PAGE_SIZE
        }
    }

    private inner class SubgenreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply {
                isFocusable = true
                setPadding(16, 12, 16, 12)
                setTextColor(ContextCompat.getColor(parent.context, R.color.text_primary))
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = subgenres[position]
            val view = holder.itemView as TextView
            // The row label shows the name and its title count, e.g. "Drama (42)".
            view.text = "${item.subgenre} (${item.cnt})"
            view.setTypeface(null, if (item.subgenre == subgenre) Typeface.BOLD else Typeface.NORMAL)
            view.setOnClickListener { showSubgenre(item.subgenre) }
        }

        override fun getItemCount() = subgenres.size
    }

    companion object {
        private const val GRID_SPAN = 5

        /**
         * This always starts MoviesActivity itself, never a subclass.
         */
        fun open(context: Context) = context.startActivity(Intent(context, MoviesActivity::class.java))
    }
}
