/*
 * One attachment of a post, in the same shape as an upload's UploadData: id, url, name, extension,
 * kind, size in bytes and the is_image flag.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class Attachment(
    @SerializedName("aid") val aid: Int = 0,
    @SerializedName("url") val url: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("ext") val ext: String = "",
    @SerializedName("kind") val kind: String = "",
    @SerializedName("size") val size: Long = 0L,
    @SerializedName("is_image") val isImageInt: Int = 0
) {
    /**
     * True when either kind is "image" or the numeric flag is positive, as in UploadData.
     */
    val isImage: Boolean get() = kind == "image" || isImageInt > 0
}
