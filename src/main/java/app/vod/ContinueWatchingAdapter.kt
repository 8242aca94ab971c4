/*
 * Shows continue-watching entries with a title, artwork and a progress bar, and passes row presses
 * and remove presses to the two constructor callbacks. Artwork URLs that arrive later through
 * updateArt are stored in artCache by chid and take precedence over the entry's own logoUrl. The
 * matching row is then notified with the "art" payload, so only its image reloads. The adapter
 * remembers the RecyclerView it is attached to, so updateArt can postpone that notification while
 * layout or scrolling is in progress.
 */
package app.vod

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.torverex.vod.ContinueWatchingEntry
import databinding.ItemContinueWatchingBinding

class ContinueWatchingAdapter(
    private val onClick: (ContinueWatchingEntry) -> Unit,
    private val onRemove: (ContinueWatchingEntry) -> Unit
) : RecyclerView.Adapter<ContinueWatchingAdapter.ContinueWatchingHolder>() {
    private val items = mutableListOf<ContinueWatchingEntry>()
    /**
     * Keyed by chid. It holds only non-null URLs, because updateArt returns early on null, and
     * setItems does not clear it.
     */
    private val artCache = mutableMapOf<Int, String?>()
    private var recyclerView: RecyclerView? = null

    inner class ContinueWatchingHolder(private val binding: ItemContinueWatchingBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Both callbacks look up the entry at press time through bindingAdapterPosition.
            // getOrNull turns a stale or missing position into a no-op.
            binding.root.installFocusAnimation(
                binding.badgeRemove,
                { items.getOrNull(bindingAdapterPosition)?.let { onClick(it) } },
                { items.getOrNull(bindingAdapterPosition)?.let { onRemove(it) } }
            )
        }

        fun bind(entry: ContinueWatchingEntry) {
            binding.textTitle.text = entry.item.name
            loadArt(artCache[entry.item.chid] ?: entry.item.logoUrl)

            // For positionMs 30000 and durationMs 120000 this gives 0.25. A zero or negative
            // duration gives 0 and avoids a division by zero, and positions past the end are
            // clamped to 1.
            val progress = if (entry.progress.durationMs > 0) {
                (entry.progress.positionMs.toFloat() / entry.progress.durationMs.toFloat()).coerceIn(0f, 1f)
            } else {
                0f
            }
            val layoutParams = binding.progressFill.layoutParams as ConstraintLayout.LayoutParams
            // A floor of 2% keeps a sliver of the bar visible even at zero progress.
            layoutParams.matchConstraintPercentWidth = progress.coerceAtLeast(0.02f)
            binding.progressFill.requestLayout()
        }

        fun loadArt(url: String?) {
            // 12 dp converted to pixels for the current screen density.
            val radius = 12f * binding.root.resources.displayMetrics.density
            binding.imageBackdrop.load(url) {
                crossfade(true)
                transformations(RoundedCornersTransformation(radius))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContinueWatchingHolder {
        val binding = ItemContinueWatchingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContinueWatchingHolder(binding)
    }

    override fun onBindViewHolder(holder: ContinueWatchingHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(holder: ContinueWatchingHolder, position: Int, payloads: MutableList<Any>) {
        // Only updateArt sends this payload. Any other payload goes to super, which falls back to
        // the full bind.
        if (payloads.contains("art")) {
            holder.loadArt(artCache[items[position].item.chid] ?: items[position].item.logoUrl)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        recyclerView = rv
    }

    override fun onDetachedFromRecyclerView(rv: RecyclerView) {
        // The identity check keeps a detach from some other RecyclerView from clearing the
        // reference.
        if (recyclerView === rv) recyclerView = null
    }

    fun setItems(newItems: List<ContinueWatchingEntry>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun updateArt(chid: Int, url: String?) {
        // A null URL is ignored, so a cached URL is never replaced with null.
        if (url == null) return
        artCache[chid] = url
        // Only the first row with this chid is refreshed.
        val index = items.indexOfFirst { it.item.chid == chid }
        if (index >= 0) {
            val rv = recyclerView
            // Defer the change while the list is busy laying out or scrolling.
            if (rv != null && (rv.isComputingLayout || rv.scrollState != RecyclerView.SCROLL_STATE_IDLE)) {
                // Posting runs the notification after the current frame's layout pass, since
                // RecyclerView rejects change notifications during layout.
                rv.post { notifyItemChanged(index, "art") }
            } else {
                notifyItemChanged(index, "art")
            }
        }
    }
}
