/*
 * Routes the media source dialog choice: item 0 starts capture, and any other item opens the image
 * or video picker, depending on the image flag.
 */
package com.galsavan.forum.ui.post

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * 图片 / 视频来源选择：第 0 项拍摄，其余从图库选取。
 */
internal class MediaSourceListener(
    private val dialogRef: Ref.ObjectRef<AlertDialog>,
    private val activity: PostEditActivity,
    private val image: Boolean,
) : (Int) -> Unit {
    override fun invoke(w: Int) {
        // The dialog is dismissed first so it closes whichever path runs.
        dialogRef.element?.dismiss()
        if (w == 0) activity.startCapture(image) else {
            if (image) activity.pickImage.launch("image/*") else activity.pickVideo.launch("video/*")
        }
    }
}
