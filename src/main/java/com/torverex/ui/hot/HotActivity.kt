/*
 * The HOT area: the adult categories of the VOD catalogue, movies and series, one row each. It
 * opens only while HOT is on in the settings (turning it on asks the parental PIN).
 */
package com.torverex.ui.hot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torverex.R
import com.torverex.channels.HotPreferences
import com.torverex.ui.player.PlayerActivity
import com.torverex.ui.vod.PosterAdapter
import com.torverex.vod.VodRepository
import kotlinx.coroutines.launch

/**
 * Builds its whole screen in code: a ScrollView around one vertical LinearLayout. The main title
 * is added at once, and the headings and poster rows follow when the catalogue query returns.
 */
class HotActivity : AppCompatActivity() {
    /**
     * Every heading and row goes here. It is only set up after the HOT check passes, so addTitle
     * must never run before that.
     */
    internal lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before any view exists. With HOT off, the activity closes without showing
        // anything.
        if (!HotPreferences.isEnabled(this)) {
            finish()
            return
        }
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        setContentView(ScrollView(this).apply { addView(rows) })
        addTitle(getString(R.string.hot_title), 28f)
        // Rows are added in loop order: every movie category, then every series category, each as
        // a heading followed by its poster row. A kind with no categories adds nothing, so with
        // none at all only the main title shows.
        lifecycleScope.launch {
            val repository = VodRepository(this@HotActivity)
            for ((label, series) in listOf(R.string.hot_movies to false, R.string.hot_series to true)) {
                for (category in repository.hotVodCategories(series)) {
                    // The heading joins the kind's label and the category's label with a middle
                    // dot.
                    addTitle("${getString(label)} · ${category.label}", 18f)
                    rows.addView(RecyclerView(this@HotActivity).apply {
                        layoutManager = LinearLayoutManager(this@HotActivity, RecyclerView.HORIZONTAL, false)
                        // A chosen poster opens the player on that title's chid with no source, so
                        // the player picks the episode itself.
                        adapter = PosterAdapter { chid -> PlayerActivity.openVod(this@HotActivity, chid) }.also { it.setPosters(category.items) }
                    })
                }
            }
        }
    }

    /**
     * Appends at the end of rows, so the order of calls is the order on screen.
     */
    private fun addTitle(text: String, size: Float) {
        rows.addView(TextView(this).apply {
            this.text = text
            textSize = size
            setTextColor(ContextCompat.getColor(this@HotActivity, R.color.text_primary))
        })
    }

    companion object {
        /**
         * Starts the activity as is; it still closes itself at once if HOT is off.
         */
        fun open(context: Context) = context.startActivity(Intent(context, HotActivity::class.java))
    }
}
