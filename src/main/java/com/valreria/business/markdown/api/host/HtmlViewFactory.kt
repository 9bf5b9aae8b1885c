/*
 * Host interface: isSupported tests a tag name, and createView takes a container, a TextView, a
 * span, a handler and an attribute map, then returns a g.
 */
package com.valreria.business.markdown.api.host

import android.text.Spanned
import android.widget.FrameLayout
import android.widget.TextView
import io.noties.markwon.html.a.f
import io.noties.markwon.html.a.g

public interface HtmlViewFactory {
    fun isSupported(tag: String): Boolean
    fun createView(
        container: FrameLayout,
        view: TextView,
        span: Spanned,
        handler: f,
        attr: Map<String, Any?>
    ): g
}
