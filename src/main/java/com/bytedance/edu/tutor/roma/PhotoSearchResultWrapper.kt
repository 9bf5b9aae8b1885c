/*
 * Bundles one photo-search input: saved path, uri, url, pixel size, optional multi-image lists and
 * optional detection, base64, vlm and text values.
 */
package com.bytedance.edu.tutor.roma

data class PhotoSearchResultWrapper(
    val localSavePath: String = "",
    val isSingleImg: Boolean = true,
    val uri: String = "",
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val imgUriList: List<String>? = null,
    val imgKeyList: List<String>? = null,
    val detectionId: String? = null,
    var imageBase64: String? = null,
    val vlmResult: String? = null,
    val isFromAlbum: Boolean = false,
    val text: String? = null,
)
