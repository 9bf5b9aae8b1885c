/*
 * Async drawable for a LaTeX span that passes its arguments straight to a_2 and adds public retry
 * and status fields that other code can read and change.
 */
package io.noties.markwon.ext.onetex

import android.graphics.drawable.Drawable
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.business.markdown.api.model.ImageSpanStatus
import io.noties.markwon.a.a_2
import io.noties.markwon.a.m
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.ImageSize

class LatexAsyncDrawable(
    destination: String,
    loader: AsyncDrawableLoader,
    imageSizeResolver: m,
    imageSize: ImageSize?
) : a_2(destination, loader, imageSizeResolver, imageSize) {
    @JvmField
    var retryCount: Int = 0

    @JvmField
    var status: ImageSpanStatus

    init {
        MethodCollector.i(45835)
        // Every new drawable starts IDLE with zero retries.
        this.status = ImageSpanStatus.IDLE
        MethodCollector.o(45835)
    }

    override fun a(placeholder: Drawable) {
        MethodCollector.i(45840)
        super.a(placeholder)
        // Set only after the base call has applied the placeholder.
        this.o = true
        MethodCollector.o(45840)
    }
}
