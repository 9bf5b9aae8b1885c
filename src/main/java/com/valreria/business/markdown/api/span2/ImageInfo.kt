/*
 * Three required strings for one image: its url, its uri and its thumbnail url.
 */
package com.valreria.business.markdown.api.span2

data class ImageInfo(
    val imageUrl: String,
    val imageUri: String,
    val imageThumbUrl: String
)
