/*
 * Shows a refreshable list of lottery threads. Each load asks ForumRepository for the first page
 * inside launch, then fills LotteryAdapter, the total label and the empty-state text. Loads run at
 * creation, on every resume and on swipe-to-refresh. The spinner is raised before each request and
 * lowered when it ends.
 */
package com.galsavan.forum.ui.lottery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityLotteryBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.thread.ThreadDetailActivity
import com.galsavan.forum.util.ThemeManager

class LotteryActivity : BaseActivity() {

    private lateinit var binding: ActivityLotteryBinding
    private val repository = ForumRepository()
    private lateinit var adapter: LotteryAdapter

    companion object {
        fun open(ctx: Context) {
            ctx.startActivity(Intent(ctx, LotteryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLotteryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The adapter only reports the tapped row; the activity turns it into a
        // ThreadDetailActivity launch with the row's tid under the "tid" extra.
        adapter = LotteryAdapter { row ->
            startActivity(Intent(this, ThreadDetailActivity::class.java).putExtra("tid", row.tid))
        }
        binding.rvLottery.layoutManager = LinearLayoutManager(this)
        binding.rvLottery.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list whenever the screen returns to the foreground, for
        // example after leaving a thread's detail screen.
        load()
    }

    private fun load() {
        binding.swipeRefresh.isRefreshing = true
        launch {
            // Only page 1 with up to 50 rows is requested, so the shown rows can be fewer than the
            // server total printed in tvTotal.
            val result = repository.safe { repository.lotteryList(1, 50) }
            // The spinner is cleared before branching, so it stops on both success and error.
            binding.swipeRefresh.isRefreshing = false
            when (result) {
                is ApiResult.Success -> {
                    adapter.submit(result.data.items)
                    binding.tvTotal.text = getString(R.string.lottery_total_format, result.data.total)
                    binding.tvEmpty.visibility = if (result.data.items.isEmpty()) View.VISIBLE else View.GONE
                }
                is ApiResult.Error -> {
                    showError(result.code, result.message)
                    binding.tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
