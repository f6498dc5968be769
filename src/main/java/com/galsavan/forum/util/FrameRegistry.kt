/*
 * Knows which avatar frame each uid wears and draws it. Uids asked for within a short moment are
 * looked up together through the repository's frameWearing (frame.wearing); each answer, a frame
 * image URL or none, is kept for the process, and failed lookups are asked again on the next bind.
 * attach/detach lay the frame as an overlay over an avatar ImageView; attachFrame/detachFrame load
 * it into a dedicated frame ImageView, hidden when there is none. Each view remembers the uid it was
 * last bound to, so an answer or image that arrives after the view was rebound is not drawn on it.
 * Everything except the network call runs on the main thread.
 */
package com.galsavan.forum.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FrameRegistry {

    /** 同一时刻的多次绑定合并成一次查询。 */
    private const val BATCH_DELAY_MS = 80L
    private val main = Handler(Looper.getMainLooper())
    /** uid → 佩戴中的头像框图地址；空串表示未佩戴。 */
    private val wearing = HashMap<Int, String>()
    private val queued = LinkedHashSet<Int>()
    private val inFlight = HashSet<Int>()
    /** 头像视图（叠加层）→ uid */
    private val avatars = WeakHashMap<ImageView, Int>()
    /** 头像框视图 → uid */
    private val frames = WeakHashMap<ImageView, Int>()
    private val overlays = WeakHashMap<ImageView, Drawable>()

    fun attach(view: ImageView, uid: Int) {
        avatars[view] = uid
        clearOverlay(view)
        if (uid > 0) lookup(view.context, uid) { drawOverlay(view, uid, it) }
    }

    fun detach(view: ImageView) {
        avatars.remove(view)
        clearOverlay(view)
    }

    fun attachFrame(frameView: ImageView, uid: Int) {
        frames[frameView] = uid
        hide(frameView)
        if (uid > 0) lookup(frameView.context, uid) { drawFrame(frameView, uid, it) }
    }

    fun detachFrame(frameView: ImageView) {
        frames.remove(frameView)
        hide(frameView)
    }

    /** Drops what is known of [uid], e.g. after its wearer changed frames; the next bind asks again. */
    fun forget(uid: Int) {
        wearing.remove(uid)
    }

    /** 已知则立即绘制，否则排进下一批查询（结果回来时重绘所有绑着该 uid 的视图）。 */
    private fun lookup(ctx: Context, uid: Int, draw: (String) -> Unit) {
        wearing[uid]?.let { draw(it); return }
        if (uid in inFlight || !queued.add(uid)) return
        if (queued.size == 1) main.postDelayed({ flush(ctx.applicationContext) }, BATCH_DELAY_MS)
    }

    private fun flush(app: Context) {
        val uids = queued.toList()
        queued.clear()
        inFlight.addAll(uids)
        CoroutineScope(Dispatchers.IO).launch {
            val repo = ForumRepository()
            val r = repo.safe { repo.frameWearing(uids.joinToString(",")) }
            withContext(Dispatchers.Main) {
                inFlight.removeAll(uids.toSet())
                if (r !is ApiResult.Success) return@withContext
                for (uid in uids) wearing[uid] = r.data.frames[uid.toString()]?.url.orEmpty()
                avatars.entries.toList().forEach { (v, uid) -> if (uid in uids) drawOverlay(v, uid, wearing[uid].orEmpty()) }
                frames.entries.toList().forEach { (v, uid) -> if (uid in uids) drawFrame(v, uid, wearing[uid].orEmpty()) }
            }
        }
    }

    private fun drawOverlay(view: ImageView, uid: Int, url: String) {
        clearOverlay(view)
        load(view, url) { d ->
            if (avatars[view] != uid) return@load
            clearOverlay(view)
            d.setBounds(0, 0, view.width, view.height)
            // 尚未布局时宽高为 0，布局后再量一次
            view.post { d.setBounds(0, 0, view.width, view.height) }
            view.overlay.add(d)
            overlays[view] = d
        }
    }

    private fun drawFrame(view: ImageView, uid: Int, url: String) {
        if (url.isEmpty()) { hide(view); return }
        load(view, url) { d ->
            if (frames[view] != uid) return@load
            view.setImageDrawable(d)
            view.visibility = View.VISIBLE
        }
    }

    private fun load(view: ImageView, url: String, onLoaded: (Drawable) -> Unit) {
        if (url.isEmpty()) return
        Coil.imageLoader(view.context).enqueue(
            ImageRequest.Builder(view.context).data(url).target(onSuccess = onLoaded).build()
        )
    }

    private fun clearOverlay(view: ImageView) {
        overlays.remove(view)?.let { view.overlay.remove(it) }
    }

    private fun hide(view: ImageView) {
        view.setImageDrawable(null)
        view.visibility = View.GONE
    }
}
