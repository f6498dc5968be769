/*
 * Fetches one user's profile through the repository's safe wrapper and fills a user-card dialog
 * with name, title, uid, join date, signature, stats, avatar and follow state. It also writes the
 * results into caller-owned Ref holders, so the caller can read loaded, followed, profile and the
 * shown name after this suspend call returns. On failure only the loading label and the follow
 * button change.
 */
package com.galsavan.forum.ui.thread

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.User
import com.galsavan.forum.databinding.DialogUserCardBinding
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.TimeUtil
import kotlin.jvm.internal.Ref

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
