/*
 * Holds lottery rows for a RecyclerView and binds each one to an item layout. The layout shows
 * status, subject, prize, draw time, participant progress and a winner or joined badge. submit
 * replaces the whole list, and the open button hands the bound row back through onOpen.
 */
package com.galsavan.forum.ui.lottery

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galsavan.forum.R
import com.galsavan.forum.data.LotteryRow
import com.galsavan.forum.databinding.ItemLotteryBinding

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

class LotteryAdapter(
    private val onOpen: (LotteryRow) -> Unit
) : RecyclerView.Adapter<LotteryAdapter.ViewHolder>() {

    private val items = mutableListOf<LotteryRow>()

    /**
     * Copies the rows into items instead of keeping the caller's list. notifyDataSetChanged then
     * rebinds every row, since no diff is computed.
     */
    fun submit(list: List<LotteryRow>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLotteryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(private val binding: ItemLotteryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: LotteryRow) {
            val ctx = binding.root.context
            binding.tvStatus.text = row.statusText
            binding.tvSubject.text = row.subject
            binding.tvPrize.text = ctx.getString(R.string.lottery_prize_label) + " " + row.prizeName
            binding.tvDraw.text = ctx.getString(R.string.lottery_draw_label) + " " + row.drawTimeText
            binding.tvProgress.text = ctx.getString(
                R.string.lottery_progress_format,
                row.participants,
                row.minParticipants
            )
            // Percentage of the minimum participant count reached, clamped to 0..100
            val target = row.minParticipants.coerceAtLeast(1)
            // With 30 of 50 participants this gives 60. A zero minimum becomes 1, so 3
            // participants give 300, which is clamped to 100.
            binding.pbProgress.progress = (row.participants.toFloat() / target * 100).toInt().coerceIn(0, 100)
            // isWinner is checked first, so a winning row shows the winner badge even if joined is
            // also positive. The empty text clears any badge left on a recycled holder.
            binding.tvJoined.text = when {
                row.isWinner > 0 -> ctx.getString(R.string.lottery_badge_winner)
                row.joined > 0 -> ctx.getString(R.string.lottery_badge_joined)
                else -> ""
            }
            // The listener is set again on every bind, so a recycled holder opens the row it
            // currently shows.
            binding.btnOpen.setOnClickListener { onOpen(row) }
        }
    }
}
