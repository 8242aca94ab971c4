/*
 * Holds the poster list behind a browse grid and binds each entry to a card. setPosters replaces
 * the list and redraws everything, as for a newly chosen subgenre, while addPosters appends a
 * further page and notifies only the inserted range. Binding loads the logo through Coil and wires
 * the card's click to that poster's chid.
 */
package com.torverex.ui.vod

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.Drawables
import coil.load
import com.torverex.vod.VodPosterItem
import databinding.ItemCardBinding

/** Poster cards of the browse screens; [onClick] gets the title's chid. */
class PosterAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<PosterAdapter.Holder>() {
    /**
     * The adapter's own list; the callers' lists are copied into it.
     */
    private val posters = mutableListOf<VodPosterItem>()

    class Holder(val binding: ItemCardBinding) : RecyclerView.ViewHolder(binding.root)

    fun setPosters(items: List<VodPosterItem>) {
        posters.clear()
        posters.addAll(items)
        notifyDataSetChanged()
    }

    fun addPosters(items: List<VodPosterItem>) {
        // The index is taken before appending, e.g. with 40 shown and 20 added, items 40 to 59 are
        // announced.
        val start = posters.size
        posters.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val poster = posters[position]
        holder.binding.textTitle.text = poster.name
        holder.binding.textSubtitle.visibility = View.GONE
        // The placeholder also stays in place when loading the logo fails.
        holder.binding.imageBackdrop.load(poster.logoUrl) {
            placeholder(Drawables.poster_placeholder)
            error(Drawables.poster_placeholder)
        }
        // The listener is set again on each bind, so a recycled card opens the poster now bound to
        // it.
        holder.binding.root.setOnClickListener { onClick(poster.chid) }
    }

    override fun getItemCount() = posters.size
}
