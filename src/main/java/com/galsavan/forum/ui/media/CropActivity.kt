/*
 * Crops a picked image before it is used (the avatar: 1:1). intent() carries the image's Uri and
 * the frame's aspect ratio. The image is read scaled down to at most MAX_SIDE pixels a side and
 * shown in CropImageView; "done" writes the framed part as a JPEG into the cache and returns its
 * file Uri as the String extra "result_uri" with RESULT_OK; "use original" returns the picked Uri
 * unchanged; "reset" puts the frame back. A picture that cannot be read closes the screen with a
 * toast and RESULT_CANCELED.
 */
package com.galsavan.forum.ui.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.exifinterface.media.ExifInterface
import com.galsavan.forum.R
import com.galsavan.forum.databinding.ActivityCropBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.MediaCompressor
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CropActivity : BaseActivity() {

    private lateinit var binding: ActivityCropBinding
    private lateinit var source: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.subtitle = getString(R.string.crop_hint)
        binding.toolbar.setNavigationOnClickListener { finish() }

        source = intent.getStringExtra(EXTRA_URI)?.let(Uri::parse) ?: run { finish(); return }
        binding.cropView.aspect = intent.getFloatExtra(EXTRA_ASPECT, 1f)
        binding.btnReset.setOnClickListener { binding.cropView.reset() }
        binding.btnOriginal.setOnClickListener { finishWith(source) }
        binding.btnDone.setOnClickListener { save() }

        launch {
            val bm = withContext(Dispatchers.IO) { runCatching { decode(source) }.getOrNull() }
            if (bm == null) {
                toast(R.string.crop_read_failed)
                finish()
            } else {
                binding.cropView.setBitmap(bm)
            }
        }
    }

    private fun save() = launch {
        val cropped = binding.cropView.crop() ?: run { toast(R.string.crop_failed); return@launch }
        val file = withContext(Dispatchers.IO) {
            runCatching {
                File(cacheDir, "crop_${System.currentTimeMillis()}.jpg").also { f ->
                    f.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 92, it) }
                }
            }.getOrNull()
        }
        if (file == null) toast(R.string.crop_failed) else finishWith(Uri.fromFile(file))
    }

    private fun finishWith(uri: Uri) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, uri.toString()))
        finish()
    }

    /** 读图：先量尺寸，再按 2 的幂缩到长边不超过 MAX_SIDE，并按 EXIF 转正。 */
    private fun decode(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        val exif = runCatching { contentResolver.openInputStream(uri)?.use { ExifInterface(it) } }.getOrNull()
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }?.let { MediaCompressor.upright(it, exif) }
    }

    companion object {
        private const val EXTRA_URI = "uri"
        private const val EXTRA_ASPECT = "aspect"
        const val EXTRA_RESULT = "result_uri"
        private const val MAX_SIDE = 2048

        fun intent(context: Context, uri: Uri, aspect: Float): Intent =
            Intent(context, CropActivity::class.java)
                .putExtra(EXTRA_URI, uri.toString())
                .putExtra(EXTRA_ASPECT, aspect)
    }
}
