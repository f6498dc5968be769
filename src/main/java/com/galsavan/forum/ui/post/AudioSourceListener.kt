/*
 * Handles the audio source dialog choice: item 0 records from the microphone and any other item
 * opens an audio file picker. Recording starts at once only when RECORD_AUDIO is already granted;
 * otherwise the activity's permission launcher is started instead.
 */
package com.galsavan.forum.ui.post

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref

/**
 * 音频入口：由此单选录音 / 文件（PostEditActivity.showAudioSourceDialog）。
 * 麦克风权限（RECORD_AUDIO 为危险权限，需运行时授权）：已授予则直接录制，否则发起申请。
 */
internal class AudioSourceListener(
    private val dialogRef: Ref.ObjectRef<AlertDialog>,
    private val activity: PostEditActivity,
) : (Int) -> Unit {
    override fun invoke(w: Int) {
        // The dialog is closed before any branch runs; ?. skips this if the ref is still unset.
        dialogRef.element?.dismiss()
        if (w == 0) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                activity.doStartRecording()
            } else {
                activity.requestRecordAudio.launch(android.Manifest.permission.RECORD_AUDIO)
            }
        } else {
            activity.pickAudio.launch("audio/*")
        }
    }
}
