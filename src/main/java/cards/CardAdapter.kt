/*
 * Shows episode items as focusable text rows, bolding and shading the selected one and sending
 * each click to that item's own handler; setItems swaps the whole list.
 */
package cards

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torverex.R

/** A faixa horizontal de cartões de episódio do player. */
class CardAdapter : RecyclerView.Adapter<CardAdapter.Holder>() {
    private var items: List<EpisodeItem> = emptyList()

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Rebinds every row, since the adapter can't tell which items changed.
     */
    fun setItems(items: List<EpisodeItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context).apply {
            isFocusable = true
            setPadding(24, 16, 24, 16)
            setTextColor(ContextCompat.getColor(parent.context, R.color.text_primary))
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.view.text = item.title
        holder.view.setTypeface(null, if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)
        // Colour 0 is transparent, clearing a selected shade a recycled holder may still carry.
        holder.view.setBackgroundColor(if (item.isSelected) ContextCompat.getColor(holder.view.context, R.color.selected) else 0)
        // Reset on each bind so a recycled row calls the item it now shows.
        holder.view.setOnClickListener { item.onClick() }
    }

    override fun getItemCount(): Int = items.size
}
