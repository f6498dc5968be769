/*
 * Loads avatars, forum icons, the app logo, post photos and section banners into an ImageView
 * through Coil's shared loader. Each helper normalizes the URL through ImgUrls and falls back to a
 * local drawable when nothing is loadable. Otherwise it enqueues a request that targets the view.
 * Avatars and forum icons build a candidate list and walk it recursively: each request's onError
 * listener starts the next candidate, and only the last failure installs the generated
 * InitialDrawable.
 */
package com.galsavan.forum.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.galsavan.forum.R

/**
 * Coil 图片加载收口：头像（圆形 + 头像框 + 默认头像）、论坛图标（圆角方形）、
 * App logo、帖子图片与板块横幅。
 */
object Images {

    /** name 为显示名，用于生成无图时的兜底图；seed 决定头像框与兜底图。 */
    fun avatar(view: ImageView, url: String, name: String, seed: Int, withFrame: Boolean = true) {
        // 头像框叠合层跟 seed 同步
        if (withFrame) FrameRegistry.attach(view, seed)
        else FrameRegistry.detach(view)
        // The same fallback doubles as the placeholder for every candidate, so the initials stay
        // visible while each attempt loads.
        val fallback = InitialDrawable(name, seed, circle = true)
        // 按候选清单逐个试，全败才用兜底图；没有候选则直接用兜底图
        val candidates = ImgUrls.avatarCandidates(url)
        if (candidates.isEmpty()) {
            view.setImageDrawable(fallback)
            return
        }
        // Starts at index 0; the chain indexes cands directly and relies on a non-empty list,
        // which the check above guarantees.
        loadAvatarChain(view, candidates, 0, fallback)
    }

    /** 逐个试头像候选：成功停于该图；失败换下一个候选重载；全部失败才用兜底图。 */
    private fun loadAvatarChain(view: ImageView, cands: List<String>, idx: Int, fallback: Drawable) {
        // Memory and disk caches are disabled for avatars, so each attempt fetches again instead
        // of reusing a cached copy.
        Coil.imageLoader(view.context).enqueue(
            ImageRequest.Builder(view.context)
                .data(cands[idx])
                .target(view)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .placeholder(fallback)
                .transformations(CircleCropTransformation())
                .listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {}
                    override fun onCancel(request: ImageRequest) {}
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        // E.g. three candidates where the first two fail: idx 0 errors and starts
                        // idx 1, idx 1 errors and starts idx 2, and a success there ends the
                        // chain. If idx 2 also fails, 3 < 3 is false and the fallback is set.
                        if (idx + 1 < cands.size) {
                            loadAvatarChain(view, cands, idx + 1, fallback)
                        } else {
                            // The request sets no error drawable, so this explicit call is what
                            // replaces a failed image with the fallback.
                            view.setImageDrawable(fallback)
                        }
                    }
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
                })
                .build()
        )
    }

    /** 论坛图标：先试原地址，再试 common 附件目录下的同名地址，都失败用兜底图 */
    fun forumIcon(view: ImageView, url: String, name: String, seed: Int) {
        // Unlike avatars, the fallback is square (circle = false) and frame overlays are left
        // untouched.
        val fallback = InitialDrawable(name, seed, circle = false)
        val primary = ImgUrls.normalize(url)
        val candidates = ArrayList<String>()
        if (primary.isNotEmpty()) {
            candidates.add(primary)
            // An alternate candidate is considered only when the primary URL is not already under
            // the common attachment directory, so that path is never tried twice.
            if (!primary.contains("/data/attachment/common/", ignoreCase = true)) {
                val domain = "".trimEnd(*charArrayOf()) + "/"
                if (primary.startsWith(domain, ignoreCase = true)) {
                    val relative = primary.removePrefix(domain)
                    if (relative.isNotEmpty()) {
                        candidates.add(domain + "data/attachment/common/" + relative.trimStart(*charArrayOf()))
                    }
                }
            }
        }
        // An empty normalized URL leaves no candidates, so the fallback is shown without any
        // request.
        if (candidates.isEmpty()) {
            view.setImageDrawable(fallback)
            return
        }
        loadForumChain(view, candidates, 0, fallback)
    }

    private fun loadForumChain(view: ImageView, candidates: List<String>, idx: Int, fallback: Drawable) {
        // Same retry chain as avatars, but with Coil's default caching and rounded corners from
        // cornerPx.
        Coil.imageLoader(view.context).enqueue(
            ImageRequest.Builder(view.context)
                .data(candidates[idx])
                .target(view)
                .crossfade(true)
                .placeholder(fallback)
                .transformations(RoundedCornersTransformation(cornerPx(view)))
                .listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {}
                    override fun onCancel(request: ImageRequest) {}
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        if (idx + 1 < candidates.size) {
                            loadForumChain(view, candidates, idx + 1, fallback)
                        } else {
                            view.setImageDrawable(fallback)
                        }
                    }
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
                })
                .build()
        )
    }

    fun logo(view: ImageView, url: String) {
        val fullUrl = ImgUrls.normalize(url)
        if (fullUrl.isEmpty()) {
            // With no URL the launcher icon is set directly; it also serves as the placeholder and
            // error image below.
            view.setImageResource(R.mipmap.ic_launcher)
            return
        }
        Coil.imageLoader(view.context).enqueue(
            ImageRequest.Builder(view.context)
                .data(fullUrl)
                .target(view)
                .crossfade(true)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .build()
        )
    }

    /** 帖子图片：圆角，拿不到/未加载完用统一占位 */
    fun photo(view: ImageView, url: String) {
        // Fetched before the URL check so one drawable covers the empty case, loading and failure.
        val placeholder = ContextCompat.getDrawable(view.context, R.drawable.ic_photo_placeholder)
        val fullUrl = ImgUrls.normalize(url)
        if (fullUrl.isEmpty()) {
            view.setImageDrawable(placeholder)
            return
        }
        Coil.imageLoader(view.context).enqueue(
            ImageRequest.Builder(view.context)
                .data(fullUrl)
                .target(view)
                .crossfade(true)
                .placeholder(placeholder)
                .error(placeholder)
                .transformations(RoundedCornersTransformation(cornerPx(view)))
                .build()
        )
    }

    /** 板块横幅：只圆下半角，未加载完/加载失败用占位 */
    fun photoBanner(view: ImageView, url: String) {
        val placeholder = ContextCompat.getDrawable(view.context, R.drawable.bg_banner_placeholder)
        val fullUrl = ImgUrls.normalize(url)
        // Unlike photo, an empty URL clears the view instead of showing the banner placeholder,
        // which is used only while loading and on failure.
        if (fullUrl.isEmpty()) {
            // 拿不到图：清掉图源
            view.setImageDrawable(null)
            return
        }
        Coil.imageLoader(view.context).enqueue(
            ImageRequest.Builder(view.context)
                .data(fullUrl)
                .target(view)
                .crossfade(true)
                .placeholder(placeholder)
                .error(placeholder)
                .transformations(BottomRoundedCornersTransformation(cornerPx(view)))
                .build()
        )
    }

    /**
     * getDimension returns pixels, so every rounded transformation here gets the same
     * density-scaled radius.
     */
    private fun cornerPx(view: ImageView): Float =
        view.resources.getDimension(R.dimen.card_radius_small)
}
