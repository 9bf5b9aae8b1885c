package io.noties.markwon.ext.onetex

import android.graphics.drawable.Drawable
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.business.markdown.api.model.ImageSpanStatus
import io.noties.markwon.a.a_2
import io.noties.markwon.a.b_2
import io.noties.markwon.a.l
import io.noties.markwon.a.m

class LatexAsyncDrawable(
    destination: String,
    loader: b_2,
    imageSizeResolver: m,
    imageSize: l?
) : a_2(destination, loader, imageSizeResolver, imageSize) {
    @JvmField
    var retryCount: Int = 0

    @JvmField
    var status: ImageSpanStatus

    /**
     * A new drawable starts in the IDLE status with retryCount at 0. Neither value is bounded or
     * advanced in this class.
     */
    init {
        MethodCollector.i(45835)
        this.status = ImageSpanStatus.IDLE
        MethodCollector.o(45835)
    }

    override fun a(placeholder: Drawable) {
        MethodCollector.i(45840)
        super.a(placeholder)
        // Set only after the base class has handled the placeholder.
        this.o = true
        MethodCollector.o(45840)
    }
}
