/*
 * Fetches one user's profile through the repository's safe wrapper and fills a user-card dialog
 * with name, title, uid, join date, signature, stats, avatar and follow state. It also writes the
 * results into caller-owned Ref holders, so the caller can read loaded, followed, profile and the
 * shown name after this suspend call returns. On failure only the loading label and the follow
 * button change.
 */
package com.galsavan.forum.ui.thread

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.User
import com.galsavan.forum.databinding.DialogUserCardBinding
import com.galsavan.forum.util.Images
import com.galsavan.forum.ui.notice.PmDetailActivity
import com.galsavan.forum.ui.profile.UserListActivity
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The user card dialog opened from an avatar: loadUserCard fills it, then follow / unfollow
 * (user.follow, reported to [show]'s callback), a private message, and the tiles that open the
 * user's threads, posts or fans.
 */
object UserCard {

    fun show(
        activity: AppCompatActivity,
        uid: Int,
        name: String,
        avatar: String,
        onFollowChanged: ((Boolean) -> Unit)? = null,
    ) {
        val repository = ForumRepository()
        val b = DialogUserCardBinding.inflate(activity.layoutInflater)
        val loaded = Ref.BooleanRef()
        val followed = Ref.BooleanRef()
        val profile = Ref.ObjectRef<User?>()
        val cardName = Ref.ObjectRef<String>().apply { element = name }
        b.tvName.text = name
        b.btnFollow.isEnabled = false
        Images.avatar(b.ivAvatar, avatar, name, uid)
        val dialog = MaterialAlertDialogBuilder(activity).setView(b.root).create()
        b.btnClose.setOnClickListener { dialog.dismiss() }
        b.btnFollow.setOnClickListener {
            if (!TokenManager.isLoggedIn()) {
                toast(activity, R.string.user_card_follow_need_login)
                return@setOnClickListener
            }
            b.btnFollow.isEnabled = false
            activity.lifecycleScope.launch {
                when (val r = repository.safe { userFollow(uid, !followed.element) }) {
                    is ApiResult.Success -> {
                        followed.element = r.data.followed
                        b.btnFollow.text = activity.getString(
                            if (r.data.followed) R.string.user_card_followed else R.string.user_card_follow
                        )
                        toast(activity, if (r.data.followed) R.string.user_card_follow_ok else R.string.user_card_follow_cancel)
                        onFollowChanged?.invoke(r.data.followed)
                    }
                    is ApiResult.Error -> toast(activity, r.message)
                }
                b.btnFollow.isEnabled = true
            }
        }
        b.btnPm.setOnClickListener {
            when {
                !TokenManager.isLoggedIn() -> toast(activity, R.string.user_card_pm_need_login)
                TokenManager.getUser()?.uid == uid -> toast(activity, R.string.user_card_pm_self)
                else -> {
                    dialog.dismiss()
                    activity.startActivity(
                        Intent(activity, PmDetailActivity::class.java)
                            .putExtra(PmDetailActivity.EXTRA_TOUID, uid)
                            .putExtra(PmDetailActivity.EXTRA_USERNAME, cardName.element)
                    )
                }
            }
        }
        fun openList(source: String, title: Int) {
            dialog.dismiss()
            activity.startActivity(
                Intent(activity, ThreadListActivity::class.java)
                    .putExtra(ThreadListActivity.EXTRA_SOURCE, source)
                    .putExtra(ThreadListActivity.EXTRA_UID, uid)
                    .putExtra(ThreadListActivity.EXTRA_TITLE, activity.getString(title, cardName.element))
            )
        }
        b.tileThreads.setOnClickListener { openList("user_threads", R.string.user_card_threads_title) }
        b.tilePosts.setOnClickListener { openList("user_posts", R.string.user_card_posts_title) }
        b.tileFans.setOnClickListener {
            dialog.dismiss()
            UserListActivity.open(activity, UserListActivity.TYPE_FOLLOWER, uid,
                activity.getString(R.string.user_card_fans_title, cardName.element))
        }
        dialog.show()
        activity.lifecycleScope.launch {
            loadUserCard(repository, loaded, followed, profile, cardName, b, activity, uid, name)
        }
    }
}

/** 拉取用户卡片（uid+名字），填充弹窗 */
suspend fun loadUserCard(
    repository: ForumRepository,
    loaded: Ref.BooleanRef,
    followed: Ref.BooleanRef,
    profile: Ref.ObjectRef<User?>,
    cardName: Ref.ObjectRef<String>,
    b: DialogUserCardBinding,
    activity: AppCompatActivity,
    uid: Int,
    name: String,
) {
    // The when covers only Success and Error, so any failure surfaces as Error here instead of
    // throwing.
    when (val r = repository.safe { repository.user(uid) }) {
        is ApiResult.Success -> {
            val u = r.data
            loaded.element = true
            followed.element = u.followed
            profile.element = u
            // 优先卡片返回的名字，为空时用点击参数
            cardName.element = if (u.username.isNotEmpty()) u.username else name
            b.tvName.text = if (u.username.isNotEmpty()) u.username else name
            // 头衔：自定义头衔优先，群组头衔兜底
            val title = if (u.customTitle.isNotEmpty()) u.customTitle else u.groupTitle
            b.tvGroup.text = title
            b.tvUid.text = activity.getString(R.string.user_card_uid, u.uid)
            // A regdate of zero or less leaves the date line blank rather than formatting an epoch
            // date.
            b.tvRegdate.text = if (u.regdate > 0) {
                activity.getString(R.string.user_card_regdate, TimeUtil.date(u.regdate))
            } else {
                ""
            }
            b.tvSignature.text =
                u.signature.ifEmpty { activity.getString(R.string.user_card_signature_empty) }
            // 统计：主题 / 回复 / 粉丝 / 积分
            b.tvThreads.text = "${u.threads}"
            b.tvPosts.text = "${u.posts}"
            b.tvFans.text = "${u.fans}"
            b.tvCredits.text = "${u.credits}"
            Images.avatar(b.ivAvatar, u.avatar, u.username, u.uid)
            // 关注按钮
            b.btnFollow.text = if (followed.element) {
                activity.getString(R.string.user_card_followed)
            } else {
                activity.getString(R.string.user_card_follow)
            }
            b.btnFollow.isEnabled = true
            // The loading label is hidden only on success; on Error it stays visible with the
            // failure text.
            b.tvLoading.visibility = View.GONE
        }
        is ApiResult.Error -> {
            b.tvLoading.text = activity.getString(R.string.user_card_failed)
            // The button is re-enabled even on failure, while followed keeps whatever value it
            // held before.
            b.btnFollow.isEnabled = true
        }
    }
}
