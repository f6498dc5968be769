/*
 * Encodes a chosen image off the main thread, then either shows a failure toast or starts the AI
 * write with kind "image", empty text and the JPEG result.
 */
package com.galsavan.forum.ui.post

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.galsavan.forum.R
import com.galsavan.forum.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片入口：在 IO 线程编码所选图片，失败则提示，成功则以图片类别执行 [runAiWrite]。
 */
internal fun PostEditActivity.pickAiImageAndWrite(uri: Uri) {
    lifecycleScope.launch {
        // The encoding runs on the IO dispatcher, and the toast or write then resumes on the
        // lifecycle scope's main dispatcher.
        val jpeg = withContext(Dispatchers.IO) { encodeAiImage(uri) }
        if (jpeg == null) {
            toast(R.string.ai_image_failed)
        } else {
            runAiWrite("image", "", jpeg)
        }
    }
}
