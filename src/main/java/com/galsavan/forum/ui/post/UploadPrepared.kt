package com.galsavan.forum.ui.post

import com.galsavan.forum.data.UploadData
import com.galsavan.forum.util.MediaCompressor

/** 上传已压缩的媒体：图片走图片接口，其它走文件接口。 */
internal suspend fun PostEditActivity.uploadPrepared(image: Boolean, prepared: MediaCompressor.Prepared): UploadData =
    if (image) repository.uploadImage(prepared.file, prepared.name, prepared.mime)
    else repository.uploadFile(prepared.file, prepared.name, prepared.mime)
