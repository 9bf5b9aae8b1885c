/*
 * Works out an image's size from its HTML attributes and turns each value into a dp Dimension. CSS
 * width and height inside the inline style attribute are read first. Any dimension still missing
 * is then taken from the plain width or height attribute. An ImageSize is returned when at least
 * one dimension was found; the other one may stay null.
 */
package com.edu.ev.latex.android.markdown.html

import android.text.TextUtils
import io.noties.markwon.html.CssInlineStyleParser
import io.noties.markwon.html.b.d
import io.noties.markwon.image.ImageSize

class ImageSizeParser(private val inlineStyleParser: CssInlineStyleParser) : d.a_2 {
    override fun a(attributes: Map<String, String>): ImageSize? {
        var width: ImageSize.Dimension? = null
        var height: ImageSize.Dimension? = null
        val style: String? = attributes["style"]
        if (style != null && !TextUtils.isEmpty(style)) {
            val properties = inlineStyleParser.parse(style).iterator()
            while (properties.hasNext()) {
                val property = properties.next()
                if ("width" == property.key()) {
                    width = parseDp(property.value())
                } else if ("height" == property.key()) {
                    height = parseDp(property.value())
                }
                // Parsing stops once both dimensions are known, so later style properties are not
                // read.
                if (width != null && height != null) {
                    break
                }
            }
        }
        // Both dimensions came from the style, so the plain attributes are never consulted.
        if (width != null && height != null) {
            return ImageSize(width, height)
        }
        if (width == null) {
            width = parseDp(attributes["width"])
        }
        if (height == null) {
            height = parseDp(attributes["height"])
        }
        // No dimension from either source gives null; otherwise one side may be null inside the
        // ImageSize.
        return if (width == null && height == null) null else ImageSize(width, height)
    }

    /**
     * Scans backwards for the last digit and parses everything up to and including it as a float
     * in dp, ignoring any unit suffix. For example "120px" gives 120 and "1.5em" gives 1.5. A
     * value with no digit gives null, and so does one whose prefix is not a number, such as
     * "w12px", because toFloat fails.
     */
    fun parseDp(value: String?): ImageSize.Dimension? {
        if (value == null || TextUtils.isEmpty(value)) {
            return null
        }
        val length = value.length
        val lastIndex = length - 1
        var index = lastIndex
        while (index >= 0) {
            if (value[index].isDigit()) {
                try {
                    val start = index + 1
                    return ImageSize.Dimension(
                        value.substring(0, start).toFloat(),
                        "dp"
                    )
                } catch (e: NumberFormatException) {
                    return null
                }
            } else {
                index--
            }
        }
        return null
    }
}
