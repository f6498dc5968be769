/*
 * Screen listing the user's shop orders. onCreate sets up the themed toolbar, the list and
 * pull-to-refresh, then loads once, and every later pull calls load again. load fetches orders
 * through the repository and either fills the adapter or shows the error. The empty label appears
 * whenever there is nothing to list.
 */
package com.galsavan.forum.ui.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityShopOrdersBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager

class ShopOrdersActivity : BaseActivity() {

    private lateinit var binding: ActivityShopOrdersBinding
    private lateinit var adapter: ShopOrderAdapter
    /**
     * Each instance of the screen creates its own repository.
     */
    private val repository = ForumRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = ShopOrderAdapter()
        binding.rvOrders.layoutManager = LinearLayoutManager(this)
        binding.rvOrders.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { load() }

        load()
    }

    private fun load() {
        // The spinner is turned on here so the first load shows it too. It is cleared once the
        // call returns, on success or error.
        binding.swipeRefresh.isRefreshing = true
        launch {
            // The arguments are fixed, so every load, including a pull to refresh, repeats the
            // same request.
            val r = repository.safe { repository.shopOrders(1, 50) }
            binding.swipeRefresh.isRefreshing = false
            when (r) {
                is ApiResult.Success -> {
                    adapter.submit(r.data.items)
                    binding.tvEmpty.visibility =
                        if (r.data.items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                }
                is ApiResult.Error -> {
                    // On error the adapter keeps whatever rows it already had, and the empty
                    // label is shown only when there are none.
                    showError(r.code, r.message)
                    binding.tvEmpty.visibility =
                        if (adapter.itemCount == 0) android.view.View.VISIBLE else android.view.View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Starts the screen from the given context without passing any extras.
         */
        fun open(ctx: Context) {
            ctx.startActivity(Intent(ctx, ShopOrdersActivity::class.java))
        }
    }
}
