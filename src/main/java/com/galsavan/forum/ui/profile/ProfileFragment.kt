/*
 * Builds the profile screen. onViewCreated connects every row, button and stat tile to its screen,
 * then observes the view model's state. onResume reloads the user and reapplies the saved avatar
 * frame and cover each time the screen comes back. A UiState.Success passes the user (null when
 * anonymous) to render, which switches the login-only controls, builds the title badge and fills
 * the stats and the credit grid. render keeps the last user in currentUser for the credit detail
 * screen. Login-gated actions all check TokenManager.isLoggedIn and otherwise show a toast and
 * open LoginActivity.
 */
package com.galsavan.forum.ui.profile

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import coil.Coil
import coil.request.ImageRequest
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.CreditValue
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.User
import com.galsavan.forum.databinding.FragmentProfileBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.UiState
import com.galsavan.forum.ui.common.CreditPalette
import com.galsavan.forum.ui.settings.CenterActivity
import com.galsavan.forum.ui.settings.SettingsActivity
import com.galsavan.forum.ui.settings.ThemeActivity
import com.galsavan.forum.ui.sign.SignActivity
import com.galsavan.forum.ui.thread.ThreadListActivity
import com.galsavan.forum.util.AppearancePrefs
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.FrameRegistry
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.snackbar
import com.galsavan.forum.util.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProfileFragment : Fragment() {
    /**
     * Set in onCreateView. The binding getter's !! throws if it is read before then, so every
     * access must happen while the view exists.
     */
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!
    /**
     * viewModels() scopes the view model to this fragment, so its state LiveData keeps the last
     * value across view recreation.
     */
    private val viewModel: ProfileViewModel by viewModels()
    /**
     * Written only by render and read only by showCreditsDetail. While it is null, the detail
     * screen opens with a total of 0 and the config-based items.
     */
    private var currentUser: User? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToParent returns an unattached root, which the fragment then
        // hands back as its view.
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvVersion.text = getString(
            R.string.version_format,
            "2.8.0", 115
        )
        // Taps here need no login check, because render shows this button only when there is no
        // user.
        binding.btnLogin.setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }
        // openList sends the string as the "source" extra to ThreadListActivity. The stat tiles
        // reuse the same "threads" and "favorites" values.
        binding.rowMyThreads.setOnClickListener { openList("threads") }
        binding.rowMyFavorites.setOnClickListener { openList("favorites") }
        // Tint the settings menu icon with the primary text color.
        binding.toolbar.menu.findItem(R.id.action_settings)?.icon
            ?.setTint(ContextCompat.getColor(requireContext(), R.color.text_primary))
        // Returning true marks the settings item as handled. Any other item id returns false, so
        // the menu passes it on.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_settings -> {
                    startActivity(Intent(requireContext(), SettingsActivity::class.java))
                    true
                }
                R.id.action_logout -> {
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(R.string.logout_confirm)
                        .setPositiveButton(R.string.logout) { _, _ -> viewModel.logout() }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                    true
                }
                else -> false
            }
        }
        // Entry points which open CenterActivity on the target tab:
        // task row → tab 0; medal row → tab 1; magic row → tab 2.
        binding.rowCenterTask.setOnClickListener {
            CenterActivity.open(requireContext(), 0)
        }
        binding.rowCenterMedal.setOnClickListener {
            CenterActivity.open(requireContext(), 1)
        }
        binding.rowCenterMagic.setOnClickListener {
            CenterActivity.open(requireContext(), 2)
        }
        binding.rowTheme.setOnClickListener {
            startActivity(Intent(requireContext(), ThemeActivity::class.java))
        }
        // Profile editing (avatar taps jump to the avatar picker) and the
        // appearance screen on its frame / cover tab.
        binding.btnEditProfile.setOnClickListener { openEditProfile(false) }
        // Unlike the rows, editing uses its own login check in openEditProfile, with the
        // profile-specific toast text.
        binding.ivAvatar.setOnClickListener { openEditProfile(true) }
        binding.ivAvatarBadge.setOnClickListener { openEditProfile(true) }
        // These two buttons carry no login check of their own. render shows them only when a user
        // is present.
        binding.btnAppearanceFrame.setOnClickListener {
            AppearanceActivity.open(requireContext(), 0)
        }
        binding.btnAppearanceCover.setOnClickListener {
            AppearanceActivity.open(requireContext(), 1)
        }
        // Daily sign-in.
        binding.btnSignIn.setOnClickListener {
            // The lambda runs only for a logged-in user. Anonymous taps are redirected to login
            // and the action is dropped.
            openWhenLoggedIn {
                SignActivity.open(requireContext())
            }
        }
        // This only attaches tap handlers. The tile values are written later by renderStats once a
        // state arrives.
        setupStatTiles()
        setupMemberMenu()
        // observe is registered last, after all listeners, so any state delivered at registration
        // renders into a fully wired view.
        observe()
    }

    /**
     * Menu rows (friends / VIP / wallet / QQ bot / live) that route
     * logged-in users to the matching screen.
     */
    private fun setupMemberMenu() {
        // Each row is shown only after login but is still wrapped in openWhenLoggedIn. A tap made
        // after the login state changed since the last render therefore still goes to login.
        binding.rowFriends.setOnClickListener {
            openWhenLoggedIn { FriendsActivity.open(requireContext()) }
        }
        binding.rowVip.setOnClickListener {
            openWhenLoggedIn { VipActivity.open(requireContext()) }
        }
        binding.rowWallet.setOnClickListener {
            openWhenLoggedIn { WalletActivity.open(requireContext()) }
        }
        binding.rowQqbotBind.setOnClickListener {
            openWhenLoggedIn { QqBotBindActivity.open(requireContext()) }
        }
        binding.rowLiveCenter.setOnClickListener {
            openWhenLoggedIn { LiveCenterActivity.open(requireContext()) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from login, editing, sign-in or settings triggers a
        // fresh load. The result arrives through the state observer, not here.
        viewModel.load()
        // Appearance comes from local preferences rather than the view model, so it is applied
        // whether or not a user is logged in.
        applyAppearance()
    }

    /** Apply the saved avatar frame and profile cover. */
    private fun applyAppearance() {
        val ctx = requireContext()

        // Avatar frame ring: a drawable, or hidden.
        val frameRes = AppearancePrefs.frameRes(AppearancePrefs.frame(ctx))
        // A resource id of 0 means no frame. The drawable is cleared as well as hidden so the
        // previous frame is not kept on the view.
        if (frameRes == 0) {
            binding.ivAvatarFrame.visibility = View.GONE
            binding.ivAvatarFrame.setImageDrawable(null)
        } else {
            binding.ivAvatarFrame.visibility = View.VISIBLE
            binding.ivAvatarFrame.setImageResource(frameRes)
        }

        // Cover image sits under a 27% black veil.
        binding.ivCover.setColorFilter(Color.argb(70, 0, 0, 0))
        // The filter is set before this branch, so it is in place whenever a cover is shown. The
        // alpha of 70 out of 255 is about 0.27.
        if (AppearancePrefs.hasCover(ctx)) {
            binding.ivCover.visibility = View.VISIBLE
            // The cover replaces the header drawable. The else branch restores it, so exactly one
            // of the two backgrounds is shown.
            binding.userPanel.background = null
            // The same key is used for both the disk and memory caches. The cached bitmap is
            // therefore matched by coverCacheKey, and a changed key forces the file to be read
            // again.
            val key = AppearancePrefs.coverCacheKey(ctx)
            Coil.imageLoader(ctx).enqueue(
                ImageRequest.Builder(ctx)
                    .data(AppearancePrefs.coverFile(ctx))
                    .target(binding.ivCover)
                    .diskCacheKey(key)
                    .memoryCacheKey(key)
                    .build()
            )
        } else {
            binding.ivCover.visibility = View.GONE
            // Clearing the drawable keeps an old cover bitmap from remaining on the hidden view.
            binding.ivCover.setImageDrawable(null)
            binding.userPanel.setBackgroundResource(R.drawable.bg_profile_header)
        }
    }

    /** Open profile editing, optionally jumping straight to the avatar picker. */
    private fun openEditProfile(pickAvatar: Boolean) {
        // Anonymous taps get a toast, then LoginActivity, and the editor is not opened.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.profile_need_login_edit)
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        // The pickAvatar flag is passed as the boolean extra "pick_avatar": true from the avatar
        // or its badge, false from the edit button.
        startActivity(
            Intent(requireContext(), EditProfileActivity::class.java)
                .putExtra("pick_avatar", pickAvatar)
        )
    }

    /** Guard an action behind login, routing anonymous users to 登录 first. */
    private fun openWhenLoggedIn(action: () -> Unit) {
        // When logged out, the action is never queued. The user has to tap again after returning
        // from login.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.mu_need_login)
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        action()
    }

    private fun observe() {
        viewModel.logout.observe(viewLifecycleOwner) { state ->
            if (state is UiState.Success) {
                toast(R.string.logout_done)
                viewModel.consumeLogout()
            }
        }
        // Loading and any other state fall into the else branch, so the last rendered content
        // stays on screen. An Error only shows a snackbar over it.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UiState.Success -> render(state.data)
                is UiState.Error -> binding.root.snackbar(
                    ErrorMessages.text(requireContext(), state.code, state.message)
                )
                else -> Unit
            }
        }
    }

    /**
     * A null user is the anonymous state. Every visibility toggle below depends on this single
     * flag.
     */
    private fun render(user: User?) {
        currentUser = user
        val logged = user != null
        binding.btnLogin.visibility = if (logged) View.GONE else View.VISIBLE
        binding.btnEditProfile.visibility = if (logged) View.VISIBLE else View.GONE
        binding.btnAppearanceFrame.visibility = if (logged) View.VISIBLE else View.GONE
        binding.btnAppearanceCover.visibility = if (logged) View.VISIBLE else View.GONE
        binding.btnSignIn.visibility = if (logged) View.VISIBLE else View.GONE
        binding.ivAvatarBadge.visibility = if (logged) View.VISIBLE else View.GONE
        binding.rowMyThreads.visibility = if (logged) View.VISIBLE else View.GONE
        binding.rowMyFavorites.visibility = if (logged) View.VISIBLE else View.GONE
        // 这些入口仅登录后可见.
        binding.rowFriends.visibility = if (logged) View.VISIBLE else View.GONE
        binding.rowVip.visibility = if (logged) View.VISIBLE else View.GONE
        binding.rowWallet.visibility = if (logged) View.VISIBLE else View.GONE
        binding.rowQqbotBind.visibility = if (logged) View.VISIBLE else View.GONE
        binding.rowLiveCenter.visibility = if (logged) View.VISIBLE else View.GONE
        binding.toolbar.menu.findItem(R.id.action_logout)?.isVisible = logged

        if (user == null) {
            binding.tvUsername.text = getString(R.string.login_tip)
            // 未登录状态不显示等级/UID 占位.
            binding.tvLevelBadge.visibility = View.GONE
            binding.tvUid.visibility = View.GONE
            // The anonymous avatar is drawn with an empty URL, the login tip as its name and uid
            // 0.
            Images.avatar(binding.ivAvatar, "", getString(R.string.login_tip), 0)
            // Paired with attachFrame in the logged-in branch, so a dynamic frame bound to a
            // previous uid is removed on logout.
            FrameRegistry.detachFrame(binding.ivAvatarDynamicFrame)
            renderStats(null)
            renderCredits(null)
        } else {
            binding.tvUsername.text = user.username

            // 收集称谓：group title 作为基础，附带 custom/admin title。
            val titleParts = mutableListOf<String>()
            // An empty group title falls back to group_title_default, so the badge always has at
            // least one part.
            val groupTitle = user.groupTitle.ifEmpty {
                getString(R.string.group_title_default)
            }
            titleParts.add(groupTitle)
            val customTitle = user.customTitle
            val adminTitle = user.adminGroupTitle
            // Custom and admin titles are added only when non-empty and not repeats. For example,
            // group "Member", custom "Member", admin "Moderator" gives "Member · Moderator".
            if (customTitle.isNotEmpty() && customTitle != groupTitle) {
                titleParts.add(customTitle)
            }
            // The admin title is compared against both earlier parts, so it never repeats either
            // one.
            if (adminTitle.isNotEmpty()
                && adminTitle != groupTitle
                && adminTitle != customTitle
            ) {
                titleParts.add(adminTitle)
            }
            val title = titleParts.joinToString(" · ")

            binding.tvLevelBadge.visibility = View.VISIBLE
            // The level is clamped to at least 1, so a level of 0 or below is shown as level 1.
            binding.tvLevelBadge.text = getString(
                R.string.profile_title_badge,
                getString(R.string.profile_level, user.level.coerceAtLeast(1)),
                title,
            )
            binding.tvUid.visibility = View.VISIBLE
            binding.tvUid.text = getString(R.string.profile_uid_format, user.uid)
            Images.avatar(binding.ivAvatar, user.avatar, user.username, user.uid)
            FrameRegistry.attachFrame(binding.ivAvatarDynamicFrame, user.uid)
            renderStats(user)
            renderCredits(user)
        }
    }

    /**
     * 动态渲染 2 列积分卡片矩阵（优先 user.creditsDetail，缺则基于 [AppConfig.creditSettings]）。
     */
    private fun renderCredits(user: User?) {
        // The container is rebuilt on every render. Without removeAllViews, each resume would
        // append another full set of chips.
        val container = binding.creditsContainer
        container.removeAllViews()
        (container.parent as? View)?.setOnClickListener { openCreditsDetail() }
        container.setOnClickListener { openCreditsDetail() }

        // 顶部汇总：总积分
        binding.tvTotalCredits.text = user?.credits?.toString()
            ?: getString(R.string.profile_stat_empty)

        // 候选积分项：优先用 user.creditsDetail，缺则用 AppConfig 占位（全 0）.
        val items = user?.creditsDetail.takeIf { !it.isNullOrEmpty() } ?: run {
            AppConfig.creditSettings.map {
                CreditValue(it.id, it.key, it.title, it.unit, 0)
            }
        }

        // Even with nothing to list, the detail entry is still appended below the hint.
        if (items.isEmpty()) {
            container.addView(TextView(requireContext()).apply {
                text = getString(R.string.profile_credits_empty)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint))
                textSize = 13f
            })
            container.addView(detailEntry())
            return
        }

        // 每行 2 个芯片（铺满一半宽度）.
        val density = resources.displayMetrics.density
        // A new row starts at every even index, and the odd item joins it. With 5 items the rows
        // are [0,1], [2,3], [4], and the lone last chip stretches to full width because of its
        // weight.
        var row: LinearLayout? = null
        items.forEachIndexed { index, item ->
            if (index % 2 == 0) {
                row = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply { bottomMargin = (6 * density).toInt() }
                }
                container.addView(row)
            }
            // row is a captured var, so the safe call is needed. It is always set by this point,
            // since index 0 creates the first row.
            row?.addView(creditChip(item, index, density))
        }
        // The detail entry is added after all rows, so it sits below the grid.
        container.addView(detailEntry())
    }

    /** 积分明细入口：主题色粗体小字，居中。 */
    private fun detailEntry(): TextView = TextView(requireContext()).apply {
        text = getString(R.string.pf2_credits_detail_entry)
        textSize = 12f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(ContextCompat.getColor(requireContext(), R.color.primary))
        gravity = Gravity.CENTER
        // The top padding is 8dp converted to pixels, which separates the entry from the last row.
        setPadding(0, (8 * resources.displayMetrics.density).toInt(), 0, 0)
        setOnClickListener { openCreditsDetail() }
    }

    /**
     * 明细页门控：未登录 → Toast 提示 + 跳 LoginActivity; 已登录 → 打开积分明细.
     */
    private fun openCreditsDetail() {
        // This is the same gate as openEditProfile and reuses its toast. Logged-in users go to
        // showCreditsDetail.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.profile_need_login_edit)
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        showCreditsDetail()
    }

    /**
     * 积分卡片：chip 内部 = 彩色背景图标 + 标题 + 数值。
     */
    private fun creditChip(
        item: CreditValue,
        index: Int,
        density: Float,
    ): View {
        // The palette pair holds the icon tint color first and the icon drawable resource second.
        val palette = CreditPalette.palette(item)
        val iconColor = palette.first
        val iconRes = palette.second
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_credit_chip)
            // A width of 0 with weight 1 makes two chips in a row split its width equally.
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f,
            )
            setPadding(
                (10 * density).toInt(),
                (10 * density).toInt(),
                (10 * density).toInt(),
                (10 * density).toInt(),
            )
            // Odd indexes form the right column and get a 6dp start margin as the gap. The cast
            // works because layoutParams was set just above.
            if (index % 2 == 1) {
                (layoutParams as LinearLayout.LayoutParams).marginStart =
                    (6 * density).toInt()
            }

            // 彩色图标
            val iconSize = (30 * density).toInt()
            val iconView = ImageView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                setImageResource(iconRes)
                // mutate() gives this chip its own drawable state, so setColor does not recolor
                // other chips that use the same resource. If the drawable is not a
                // GradientDrawable, the background is null.
                background = (ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_credit_icon,
                )?.mutate() as? GradientDrawable)
                    ?.apply { setColor(iconColor) }
                val pad = (5 * density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            addView(iconView)

            // 标题 + 数值
            val textBox = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f,
                )
                (layoutParams as LinearLayout.LayoutParams).marginStart =
                    (8 * density).toInt()
            }
            textBox.addView(TextView(requireContext()).apply {
                text = item.title
                textSize = 11f
                setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            })
            textBox.addView(TextView(requireContext()).apply {
                // The value and unit are formatted through profile_credit_value. The title above
                // is ellipsized at the end, but the value line is not.
                text = getString(R.string.profile_credit_value, item.value, item.unit)
                textSize = 14f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                maxLines = 1
            })
            addView(textBox)

            // The whole chip is tappable and leads to the same gated detail screen.
            isClickable = true
            setOnClickListener { openCreditsDetail() }
        }
    }

    /**
     * 6 格统计数值绑定，无用户时用 `profile_stat_empty` 占位。
     */
    private fun renderStats(user: User?) {
        // One placeholder string fills all six tiles when the user is null.
        val empty = getString(R.string.profile_stat_empty)
        binding.tvCreditsValue.text = user?.credits?.toString() ?: empty
        binding.tvThreadsValue.text = user?.threads?.toString() ?: empty
        binding.tvPostsValue.text = user?.posts?.toString() ?: empty
        binding.tvFavoritesValue.text = user?.favorites?.toString() ?: empty
        binding.tvFansValue.text = user?.fans?.toString() ?: empty
        binding.tvFollowsValue.text = user?.follows?.toString() ?: empty
    }

    /** Bind stat tile taps (Credits/Threads/Posts/Favourites/Fans/Follows). */
    private fun setupStatTiles() {
        // This calls showCreditsDetail directly, because statTile already performs the login
        // check.
        statTile(binding.tvCreditsValue) { showCreditsDetail() }
        statTile(binding.tvThreadsValue) { openList("threads") }
        statTile(binding.tvPostsValue) { openList("posts") }
        statTile(binding.tvFavoritesValue) { openList("favorites") }
        statTile(binding.tvFansValue) {
            // The fans and follows tiles open the same UserListActivity, with "follower" or
            // "following" selecting the list.
            UserListActivity.open(
                requireContext(), "follower",
            )
        }
        statTile(binding.tvFollowsValue) {
            UserListActivity.open(
                requireContext(), "following",
            )
        }
    }

    /** Attach tap-to-action on the stat value TextView's clickable tile. */
    private fun statTile(label: View, action: () -> Unit) {
        // 未登录 → 提示 + 跳 LoginActivity; 已登录 → 执行原 action.
        val tile = label.parent as? View ?: return
        // The listener goes on the label's parent tile. If that parent is not a View, the elvis
        // return above leaves the tile with no listener.
        tile.setOnClickListener {
            if (!TokenManager.isLoggedIn()) {
                toast(R.string.profile_need_login_edit)
                startActivity(Intent(requireContext(), LoginActivity::class.java))
                return@setOnClickListener
            }
            action()
        }
    }

    /** Open [CreditsActivity] with the total and every configured credit. */
    private fun showCreditsDetail() {
        // This uses the same fallback as renderCredits, so the detail screen lists the same items
        // as the grid. The total defaults to 0 when no user or credits are known.
        val items = currentUser?.creditsDetail.takeIf { !it.isNullOrEmpty() } ?: run {
            AppConfig.creditSettings.map {
                CreditValue(it.id, it.key, it.title, it.unit, 0)
            }
        }
        CreditsActivity.open(
            requireContext(), currentUser?.credits ?: 0, items,
        )
    }

    private fun openList(source: String) {
        // The source string ("threads", "posts" or "favorites") is sent as the "source" extra.
        startActivity(Intent(requireContext(), ThreadListActivity::class.java).putExtra("source", source))
    }
}
