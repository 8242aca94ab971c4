/*
 * Drives the live player's channel RecyclerView: it keeps the channel list and the tuned chid,
 * binds each row as a focusable TextView, and reports clicks through onChoose. The player hands it
 * the catalogue's visible channels, calls selectChannel on each tune and show/hide on OK and back.
 * It also asks it for the neighbour to zap to. Any change rebinds the whole list.
 */
package com.torverex.ui.player

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torverex.R
import com.torverex.channels.Channel

/** The channel list of the live player: number and name, the tuned one highlighted. */
internal class LiveControls(private val list: RecyclerView, private val onChoose: (Channel) -> Unit) {
    /**
     * List order is the order neighbour walks when zapping.
     */
    private var channels: List<Channel> = emptyList()
    /**
     * Holds a chid, not a list position, and stays -1 until the first selectChannel.
     */
    private var selected = -1

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // The TextView is focusable so the D-pad can move between rows.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply {
                isFocusable = true
                setPadding(24, 12, 24, 12)
                setTextColor(ContextCompat.getColor(parent.context, R.color.text_primary))
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val channel = channels[position]
            val view = holder.itemView as TextView
            view.text = "${channel.chid}  ${channel.displayName}"
            // Both branches set style and background because recycled views keep the last row's
            // look; background 0 is transparent.
            view.setTypeface(null, if (channel.chid == selected) Typeface.BOLD else Typeface.NORMAL)
            view.setBackgroundColor(if (channel.chid == selected) ContextCompat.getColor(view.context, R.color.selected) else 0)
            // The listener is set on every bind so it captures the channel now at this position.
            view.setOnClickListener { onChoose(channel) }
        }

        override fun getItemCount() = channels.size
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    val isVisible: Boolean get() = list.visibility == View.VISIBLE

    fun setChannels(channels: List<Channel>) {
        this.channels = channels
        refresh()
    }

    fun selectChannel(chid: Int) {
        selected = chid
        refresh()
        // Scrolls only when the chid is in the list; otherwise the position is left as it is.
        channels.indexOfFirst { it.chid == chid }.takeIf { it >= 0 }?.let { list.scrollToPosition(it) }
    }

    /**
     * Rebinds every row, which also covers the two rows whose highlight changes on a new
     * selection.
     */
    fun refresh() = adapter.notifyDataSetChanged()

    fun show() {
        list.visibility = View.VISIBLE
        // Posted so it runs after the list is laid out. When the selected chid is missing, or its
        // row is not laid out, findViewByPosition gives null and focus stays where it was.
        list.post { list.layoutManager?.findViewByPosition(channels.indexOfFirst { it.chid == selected })?.requestFocus() }
    }

    fun hide() {
        list.visibility = View.GONE
    }

    /** The channel [offset] places from [chid] in list order, going round at the ends. */
    fun neighbour(chid: Int, offset: Int): Channel? {
        // With no channels there is no neighbour, and the player's zap reports the key as not
        // handled.
        if (channels.isEmpty()) return null
        // An unknown chid counts as index 0.
        val index = channels.indexOfFirst { it.chid == chid }.coerceAtLeast(0)
        // With 5 channels, index 4 plus 1 is floorMod(5, 5) = 0, and index 0 minus 1 is
        // floorMod(-1, 5) = 4.
        return channels[Math.floorMod(index + offset, channels.size)]
    }
}
