/*
 * Hands the given ImageSizeParser to the d superclass constructor and adds no behaviour of its
 * own.
 */
package com.edu.ev.latex.android.markdown.html

import io.noties.markwon.html.b.d

class ImageTagHandler(imageSizeParser: ImageSizeParser) : d(imageSizeParser)
