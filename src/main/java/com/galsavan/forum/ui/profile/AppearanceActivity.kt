/*
 * Avatar frame and profile cover (tab 0 frame, tab 1 cover; open(context, tab)). The frame tab
 * offers the local frame rings (AppearancePrefs) and the server's frame shop (frame.list): buy a
 * frame with credits (frame.buy), wear it or take it off (frame.wear, goods id 0 = none). The worn
 * frame is what frame.wearing answers for the user, drawn over avatars by FrameRegistry; the
 * preview avatar shows it. The cover tab picks an image from the device as the profile cover, or
 * resets it. btnSave stores the chosen ring and cover locally and closes the page.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.FrameGoods
import com.galsavan.forum.data.FrameListData
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityAppearanceBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CenterDialog
import com.galsavan.forum.util.AppearancePrefs
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.FrameRegistry
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import com.google.android.material.button.MaterialButton
import java.io.File

/**
 * Frame-ring and cover choices stay in memory (frame, pendingCover, coverReset) until save()
 * writes them locally. The shop's buy and wear buttons call the server at once, whether or not
 * btnSave is pressed.
 */
class AppearanceActivity : BaseActivity() {

    private lateinit var binding: ActivityAppearanceBinding
    private val repository = ForumRepository()
    /** Ring chosen on this page, saved by btnSave. */
    private var frame = ""
    /** Picked cover waiting for btnSave, or null; [coverReset] asks btnSave to remove the cover. */
    private var pendingCover: File? = null
    private var coverReset = false

    /**
     * Registered as a field so the launcher exists before the activity starts. A null uri means
     * the picker was cancelled, and the current choice is kept.
     */
    private val pickCover = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) takeCover(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppearanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Only the value 1 selects the cover tab. A missing extra or any other number, such as 2,
        // shows the frame tab.
        val coverTab = intent.getIntExtra(EXTRA_TAB, 0) == 1
        binding.toolbar.setTitle(if (coverTab) R.string.appearance_cover_title else R.string.appearance_frame_title)
        for (v in listOf(binding.appearanceFrameLabel, binding.frameOptionsScroll, binding.ivFramePreview, binding.frameShopHost)) {
            v.visibility = if (coverTab) View.GONE else View.VISIBLE
        }
        for (v in listOf(binding.appearanceCoverLabel, binding.ivCoverPreview, binding.coverActions)) {
            v.visibility = if (coverTab) View.VISIBLE else View.GONE
        }
        // Starts from the saved ring, so the matching option button is checked when the page
        // opens.
        frame = AppearancePrefs.frame(this)
        showAvatar()
        buildFrameOptions()
        showCover()
        binding.btnPickCover.setOnClickListener { pickCover.launch("image/*") }
        binding.btnResetCover.setOnClickListener {
            pendingCover = null
            coverReset = true
            showCover()
        }
        binding.btnSave.setOnClickListener { save() }
        // The shop is only fetched on the frame tab, so opening the cover tab makes no frame.list
        // request.
        if (!coverTab) loadShop()
    }

    /**
     * Truncates rather than rounds. For example, 8 at density 2.75 gives 22.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    private fun showAvatar() {
        val u = TokenManager.user
        Images.avatar(binding.ivAvatarPreview, u?.avatar.orEmpty(), u?.username.orEmpty(), u?.uid ?: 0)
        // A resource id of 0 means there is no ring to draw, so the overlay is cleared rather than
        // left showing the previous ring.
        val res = AppearancePrefs.frameRes(frame)
        if (res == 0) binding.ivFramePreview.setImageDrawable(null) else binding.ivFramePreview.setImageResource(res)
    }

    private fun buildFrameOptions() {
        binding.frameOptions.removeAllViews()
        // The empty key comes first as the "none" option. The rest follow the iteration order of
        // AppearancePrefs.FRAMES.keys.
        for (key in listOf("") + AppearancePrefs.FRAMES.keys) {
            binding.frameOptions.addView(MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
                text = getString(frameLabel(key))
                isCheckable = true
                isChecked = key == frame
                setOnClickListener {
                    frame = key
                    showAvatar()
                    // Rebuilding every button re-evaluates isChecked against the new frame. This
                    // leaves exactly one option checked, because the buttons share no toggle group
                    // that would uncheck the others.
                    buildFrameOptions()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(8) })
        }
    }

    /**
     * Any key not listed here, including one added to AppearancePrefs.FRAMES without a case, falls
     * back to the "none" label.
     */
    private fun frameLabel(key: String): Int = when (key) {
        "blue" -> R.string.appearance_frame_blue
        "fire" -> R.string.appearance_frame_fire
        "gold" -> R.string.appearance_frame_gold
        "green" -> R.string.appearance_frame_green
        "purple" -> R.string.appearance_frame_purple
        "silver" -> R.string.appearance_frame_silver
        else -> R.string.appearance_frame_none
    }

    // ── 头像框商店 ──

    private fun shopMessage(text: Int, retry: Boolean = false) {
        // Replaces everything in the shop area with one message. Only the failure case adds a
        // retry button, which reloads the shop.
        binding.frameShopHost.removeAllViews()
        binding.frameShopHost.addView(TextView(this).apply {
            setText(text)
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            setPadding(0, dp(8), 0, dp(8))
        })
        if (retry) binding.frameShopHost.addView(MaterialButton(this).apply {
            setText(R.string.frame_shop_retry)
            setOnClickListener { loadShop() }
        })
    }

    private fun loadShop() {
        // When logged out, only the login message is shown and no request is made.
        if (!TokenManager.isLoggedIn()) return shopMessage(R.string.frame_shop_login)
        shopMessage(R.string.frame_shop_loading)
        launch {
            // repository.safe wraps the call so that both outcomes arrive as an ApiResult. The
            // shop area keeps its loading message until one of these branches replaces it.
            when (val r = repository.safe { repository.frameList() }) {
                is ApiResult.Success -> renderShop(r.data)
                is ApiResult.Error -> {
                    shopMessage(R.string.frame_shop_failed, retry = true)
                    showError(r.code, r.message)
                }
            }
        }
    }

    private fun renderShop(d: FrameListData) {
        binding.frameShopHost.removeAllViews()
        binding.frameShopHost.addView(TextView(this).apply {
            // The header joins the shop title and the user's balance from the same answer, so the
            // balance refreshes whenever loadShop runs again.
            text = getString(R.string.frame_shop_title) + "  " + getString(R.string.appearance_balance, d.credit, d.creditTitle)
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            textSize = 16f
        })
        if (d.items.isEmpty()) {
            binding.frameShopHost.addView(TextView(this).apply { setText(R.string.frame_shop_empty) })
            return
        }
        for (g in d.items) binding.frameShopHost.addView(frameRow(g, d))
    }

    private fun frameRow(g: FrameGoods, d: FrameListData): View {
        // An item counts as owned, or as being worn, if either its own flag is 1 or its id appears
        // in the list-level fields. Either form in the answer marks the row.
        val owned = g.owned == 1 || g.id in d.owned
        val wearing = g.wearing == 1 || g.id == d.wearingId
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(8), 0, dp(8))
        }
        row.addView(ImageView(this).apply {
            contentDescription = getString(R.string.frame_shop_preview)
            if (g.image.isNotEmpty()) Images.photo(this, g.image)
        }, LinearLayout.LayoutParams(dp(48), dp(48)))
        row.addView(TextView(this).apply {
            text = listOf(
                g.name,
                g.description.ifEmpty { getString(R.string.frame_shop_default_desc) },
                if (owned) getString(R.string.frame_shop_owned) else getString(R.string.frame_shop_price, g.price, d.creditTitle),
            ).joinToString("\n")
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            setPadding(dp(12), 0, dp(8), 0)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Wearing takes precedence over owned, and owned over buy. An item being worn offers to
        // take it off, which sends goods id 0.
        val (label, action) = when {
            wearing -> R.string.frame_shop_unwear to { wear(0, R.string.frame_shop_unwear_done) }
            owned -> R.string.frame_shop_wear to { wear(g.id, R.string.frame_shop_wear_done) }
            else -> R.string.frame_shop_buy to { confirmBuy(g, d) }
        }
        row.addView(MaterialButton(this).apply {
            setText(label)
            setOnClickListener { action() }
        })
        return row
    }

    private fun confirmBuy(g: FrameGoods, d: FrameListData) {
        // Buying asks for confirmation first. The positive handler starts buy() and returns true.
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_profile_frame,
            title = getString(R.string.frame_shop_confirm_title),
            message = getString(R.string.frame_shop_confirm, g.price, d.creditTitle, g.name),
            positive = getString(R.string.frame_shop_confirm_btn),
            negative = getString(R.string.frame_shop_cancel),
            onPositive = { buy(g, d.creditTitle); true },
        )
    }

    private fun buy(g: FrameGoods, creditTitle: String) {
        launch {
            when (val r = repository.safe { repository.frameBuy(g.id) }) {
                is ApiResult.Success -> {
                    // After a successful buy, the shop is reloaded. The row then offers "wear" and
                    // the header shows the new balance.
                    toast(R.string.frame_shop_buy_done)
                    CreditTips.cost(this@AppearanceActivity, r.data.cost, creditTitle)
                    loadShop()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    private fun wear(goodsId: Int, done: Int) {
        launch {
            // The caller chooses the goods id and the success message, so one method serves both
            // wearing and taking off.
            when (val r = repository.safe { repository.frameWear(goodsId) }) {
                is ApiResult.Success -> {
                    toast(done)
                    // The worn frame changed: ask frame.wearing again and redraw the preview avatar.
                    TokenManager.user?.uid?.let { FrameRegistry.forget(it) }
                    showAvatar()
                    loadShop()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    // ── 封面 ──

    private fun takeCover(uri: Uri) {
        // The fixed file name means each new pick overwrites the previous pending copy in the
        // cache directory.
        val file = File(cacheDir, "cover_pending.jpg")
        val ok = runCatching {
            contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        }.isSuccess
        // A null stream fails through !! inside runCatching. Both that case and an empty copy end
        // with a toast, and pendingCover is not updated.
        if (!ok || file.length() == 0L) return toast(R.string.appearance_cover_failed)
        pendingCover = file
        // Picking a new image cancels an earlier reset request.
        coverReset = false
        showCover()
    }

    private fun showCover() {
        // A pending pick comes first. Next is the saved cover, unless a reset was requested or
        // none exists. Otherwise the placeholder is shown.
        val file = pendingCover ?: AppearancePrefs.coverFile(this).takeIf { !coverReset && AppearancePrefs.hasCover(this) }
        if (file == null) {
            binding.ivCoverPreview.setImageResource(R.drawable.ic_profile_cover)
        } else {
            // Memory and disk caching are off because the same file paths get new content. A
            // cached decode would show the old image.
            Coil.imageLoader(this).enqueue(
                ImageRequest.Builder(this).data(file).memoryCachePolicy(CachePolicy.DISABLED)
                    .diskCachePolicy(CachePolicy.DISABLED).target(binding.ivCoverPreview).build()
            )
        }
    }

    private fun save() {
        // The ring is saved on both tabs, even when only the cover was changed.
        AppearancePrefs.setFrame(this, frame)
        val cover = AppearancePrefs.coverFile(this)
        // The pending copy is moved over the saved cover and the temporary file is deleted.
        // pendingCover and coverReset are never both set, because each button clears the other.
        pendingCover?.let { it.copyTo(cover, overwrite = true); it.delete() }
        if (coverReset) cover.delete()
        toast(R.string.appearance_saved)
        // RESULT_OK lets a caller that started this page for a result know that something was
        // saved.
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Intent extra holding the tab number read in onCreate.
         */
        private const val EXTRA_TAB = "tab"

        /** tab: 0 头像框, 1 封面 */
        fun open(context: Context, tab: Int) {
            context.startActivity(Intent(context, AppearanceActivity::class.java).putExtra(EXTRA_TAB, tab))
        }
    }
}
