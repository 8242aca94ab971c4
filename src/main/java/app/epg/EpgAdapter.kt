/*
 * Renders a list of EpgRow entries in a RecyclerView, where each holder shows an optional day
 * header, the program title, a start–end time and a live badge. setRows copies the given rows into
 * the adapter's own list and rebinds everything, so later edits to the caller's list show only
 * after another setRows call.
 */
package app.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torverex.channels.EpgFormat
import com.torverex.channels.EpgRow
import databinding.ItemEpgRowBinding

class EpgAdapter : RecyclerView.Adapter<EpgAdapter.EpgRowHolder>() {
    private val items = mutableListOf<EpgRow>()

    inner class EpgRowHolder(private val binding: ItemEpgRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: EpgRow) {
            // The header is set to GONE when dayLabel is null, because a recycled holder would
            // otherwise keep the previous row's visible label.
            if (row.dayLabel != null) {
                binding.textDay.text = row.dayLabel
                binding.textDay.visibility = View.VISIBLE
            } else {
                binding.textDay.visibility = View.GONE
            }

            val program = row.program
            // A null, empty or whitespace-only name shows as a dash.
            val title = program.name?.trim().orEmpty().ifBlank { "—" }
            binding.textTitle.text = title

            val startTime = EpgFormat.hour(program.time)
            val endTime = EpgFormat.hour(program.endTime)
            // With both times, e.g. "20:00" and "21:30", this gives "20:00 - 21:30"; with only a
            // start it gives "20:00"; without a start it stays empty even if an end exists.
            binding.textTime.text = when {
                startTime.isNotBlank() && endTime.isNotBlank() -> "$startTime - $endTime"
                startTime.isNotBlank() -> startTime
                else -> ""
            }

            val live = EpgFormat.isLiveNow(program)
            binding.liveBadge.visibility = if (live) View.VISIBLE else View.GONE
            // Rows that are not live are dimmed to 70% opacity.
            binding.textTitle.alpha = if (live) 1f else 0.7f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgRowHolder {
        val binding = ItemEpgRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EpgRowHolder(binding)
    }

    override fun onBindViewHolder(holder: EpgRowHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setRows(rows: List<EpgRow>) {
        items.clear()
        items.addAll(rows)
        // There is no diffing: every row is rebound after each call.
        notifyDataSetChanged()
    }
}
