/*
 * Shows the forum list in a RecyclerView and refreshes it on demand. onViewCreated sets up the
 * adapter and pull-to-refresh. load() fetches the list through the repository, turns its
 * categories into rows and hands them to the adapter. A tapped forum starts ThreadListActivity
 * with its fid and name as extras. The binding exists only between onCreateView and onDestroyView,
 * and every view access goes through it.
 */
package com.galsavan.forum.ui.forums

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.FragmentForumsBinding
import com.galsavan.forum.ui.adapter.ForumAdapter
import com.galsavan.forum.ui.adapter.ForumListItem
import com.galsavan.forum.ui.thread.ThreadListActivity
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.safeLaunch
import com.galsavan.forum.util.snackbar

/**
 * Forum listing, grouped by category and flattened into header + entry rows (safe()).
 * Tapping a forum opens the thread list for that fid.
 */
class ForumsFragment : Fragment() {

    /**
     * Nullable backing field, so the fragment can drop its view binding when the view is destroyed
     * while the fragment itself lives on.
     */
    private var _binding: FragmentForumsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!

    private val repository = ForumRepository()
    private lateinit var adapter: ForumAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForumsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter's click callback passes each forum's fid and name straight to
        // openThreadList.
        adapter = ForumAdapter { forum -> openThreadList(forum.fid, forum.name) }
        binding.rvForums.layoutManager = LinearLayoutManager(requireContext())
        binding.rvForums.adapter = adapter

        // Pull-to-refresh and the first load share load(), so both use the same spinner and error
        // handling.
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        safeLaunch {
            binding.swipeRefresh.isRefreshing = true
            when (val result = repository.safe { repository.forumList() }) {
                is ApiResult.Success -> {
                    val list = result.data
                    // Flatten grouped sections into header + entry rows.
                    val items = buildList {
                        // Every category adds a header row, even one with no forums. For example,
                        // two categories with 3 and 0 forums give 5 rows: header, 3 entries,
                        // header. So tvEmpty shows only when there are no categories at all.
                        list.categories.forEach { category ->
                            add(ForumListItem.CategoryHeader(category.id, category.name))
                            category.forums.forEach { add(ForumListItem.ForumEntry(it)) }
                        }
                    }
                    adapter.submitList(items)
                    binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
                is ApiResult.Error -> {
                    binding.root.snackbar(ErrorMessages.text(requireContext(), result.code, result.message))
                    // The adapter keeps whatever list it already had; the empty label shows only
                    // when that list has no rows.
                    binding.tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            }
            // Sits after the when, so it clears the spinner after either result branch.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun openThreadList(fid: Int, title: String) {
        val intent = Intent(requireContext(), ThreadListActivity::class.java)
            .putExtra("fid", fid)
            .putExtra("title", title)
        startActivity(intent)
    }

    override fun onDestroyView() {
        // Detaches the adapter from the RecyclerView before the binding reference is dropped.
        binding.rvForums.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
