/*
 * Opens a near-fullscreen dialog showing one image. The URL is normalized, an ImageView is wrapped
 * in a padded container, and the dialog is created and shown. Only then is the image requested
 * from Coil into that view.
 */
package com.galsavan.forum.util

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R

/**
 * 图片放大查看的统一入口。
 *
 * ⚠️ 用 Coil + MaterialAlertDialogBuilder 在接近全屏的对话框中展示图片；
 *    点击图片或关闭按钮即可关闭。
 */
object ImageViewer {

    /**
     * 弹出全屏图片查看对话框（带关闭按钮的 MaterialAlertDialog，居中 FIT_CENTER
     * 显示图片）。url 会先经 [ImgUrls.normalize] 统一补全；空串直接忽略。
     */
    fun show(context: Context, url: String) {
        val fullUrl = ImgUrls.normalize(url)
        if (fullUrl.isEmpty()) return

        val density = context.resources.displayMetrics.density
        // Converts 16dp to pixels, e.g. density 2.75 gives 44px on each side.
        val padding = (16 * density).toInt()

        // 全屏图片视图：占满对话框可用空间，FIT_CENTER 保证图片完整居中显示，不裁剪
        val imageView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            contentDescription = context.getString(R.string.image_view_title)
        }

        // 容器给图片加一圈内边距，避免贴死对话框边缘
        val container = FrameLayout(context).apply {
            setBackgroundColor(0xFF0E1524.toInt())
            setPadding(padding, padding, padding, padding)
            addView(imageView)
        }

        // The Close button has a null listener; AlertDialog buttons dismiss the dialog by
        // themselves, so it needs no handler.
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.image_view_title)
            .setView(container)
            .setNegativeButton(R.string.close, null)
            .create()

        // Must come after create(), since the listener captures the dialog instance; tapping the
        // image is a second way to close.
        imageView.setOnClickListener { dialog.dismiss() }
        // The dialog is shown before its window is resized so that the MATCH_PARENT layout below
        // applies to the displayed window.
        dialog.show()
        // 让对话框尽量占满屏幕，获得接近"全屏查看"的视觉效果
        dialog.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Placeholder and error share one drawable, so a failed load looks the same as one still
        // pending.
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(fullUrl)
                .target(imageView)
                .crossfade(true)
                .placeholder(R.drawable.ic_photo_placeholder)
                .error(R.drawable.ic_photo_placeholder)
                .build()
        )
    }
}
