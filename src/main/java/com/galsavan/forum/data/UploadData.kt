/*
 * Describes one uploaded attachment with its id, URL, dimensions, name, extension and kind.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class UploadData(
    @SerializedName("aid") val aid: Int = 0,
    @SerializedName("url") val url: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("ext") val ext: String = "",
    @SerializedName("kind") val kind: String = "image",
    @SerializedName("size") val size: Long = 0L,
    @SerializedName("is_image") val isImageInt: Int = 1
) {
    /**
     * True when either kind is "image" or the numeric flag is positive, so kind "file" with
     * is_image 0 gives false.
     */
    val isImage: Boolean get() = kind == "image" || isImageInt > 0
}
