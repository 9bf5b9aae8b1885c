package com.bytedance.edu.tutor.typing.render

import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.render.alpha.AlphaTypingSpan
import com.edu.ev.latex.android.markdown.MarkdownTextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** In char-by-char typing, each character of an answer that arrives in pieces fades in on its own: characters already shown keep their fade, new ones start from transparent. */
@RunWith(RobolectricTestRunner::class)
class CharByCharRenderStrategyTest {

    @Test
    fun newCharactersFadeInWhileShownOnesStay() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(screen)
        val textView = MarkdownTextView(screen, null)
        container.addView(textView)
        screen.setContentView(container)
        val looper = shadowOf(Looper.getMainLooper())
        val strategy = CharByCharRenderStrategy()
        strategy.initView(container, textView)

        fun type(text: String): SpannableStringBuilder {
            val typed = SpannableStringBuilder(text)
            strategy.onTypingTextUpdateReady(textView, text.length - 1, typed, TypingStreamStatus.Streaming)
            textView.text = typed
            return typed
        }
        fun spans(text: SpannableStringBuilder) = (0 until text.length).map {
            text.getSpans(it, it + 1, AlphaTypingSpan::class.java).single()
        }

        // A character arrives transparent and is opaque once its fade has run.
        val first = spans(type("Two "))
        assertEquals(List(4) { 0 }, first.map { it.a() })
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(List(4) { 255 }, first.map { it.a() })

        // The shown characters keep their own spans, so they are not faded in a second time.
        val second = spans(type("Two plus"))
        (0 until 4).forEach { assertSame(first[it], second[it]) }
        assertEquals(List(4) { 255 } + List(4) { 0 }, second.map { it.a() })
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(List(8) { 255 }, second.map { it.a() })
        val paint = TextPaint().apply { color = 0x00123456 }
        second[7].updateDrawState(paint)
        assertEquals(0xFF123456.toInt(), paint.color)
    }
}
