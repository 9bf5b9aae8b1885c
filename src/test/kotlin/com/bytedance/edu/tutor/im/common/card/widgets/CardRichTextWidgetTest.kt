/*
 * Feeds a growing markdown answer into CardRichTextWidget through setTextWithCallback and runs the
 * main looper after each call so the rendered text can be read. The first test records what the
 * text view shows after each step and checks those strings, the callback count and the spans the
 * markdown leaves behind. The second test checks that a div with an inline style keeps its text
 * and the text that follows it.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.os.Looper
import android.text.Spanned
import io.noties.markwon.core.spans.EmphasisSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A markdown answer that reaches a rich-text card in pieces is rendered in order: each piece extends the last, and its markdown shows as styles, not as raw marks. */
@RunWith(RobolectricTestRunner::class)
class CardRichTextWidgetTest {

    @Test
    fun markdownPiecesRenderInOrder() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = CardRichTextWidget(screen)
        screen.setContentView(card)
        val looper = shadowOf(Looper.getMainLooper())
        var frames = 0

        val shown = mutableListOf<String>()
        var answer = ""
        // Each piece is appended to answer, and the whole answer so far is set each time. The bold
        // mark opened in the first piece closes only in the second.
        for (piece in listOf("Two **plus", "** three", " is *five*.\n\n- checked")) {
            answer += piece
            card.setTextWithCallback(answer) { frames++ }
            looper.idle()
            shown.add(card.getTextView()!!.text.toString())
        }

        // An emphasis still open shows its marks until its closing piece arrives.
        assertEquals(listOf("Two **plus", "Two plus three", "Two plus three is five.\n\nchecked"), shown.map { it.trimEnd() })
        // One callback per setTextWithCallback call, so three pieces give three.
        assertEquals(3, frames)
        val text = card.getTextView()!!.text as Spanned
        // single() fails on zero or several bold spans, so this also proves that the bold split
        // over two pieces became exactly one span.
        val bold = text.getSpans(0, text.length, StrongEmphasisSpan::class.java).single()
        assertEquals("plus", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())
        val italic = text.getSpans(0, text.length, EmphasisSpan::class.java).single()
        assertEquals("five", text.subSequence(text.getSpanStart(italic), text.getSpanEnd(italic)).toString())
    }

    @Test
    fun aDivWithNoBackgroundImageKeepsTheAnswer() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = CardRichTextWidget(screen)
        screen.setContentView(card)
        val looper = shadowOf(Looper.getMainLooper())

        card.setTextWithCallback("Step one\n\n<div style=\"background-image:none\">Add two.</div>\n\nDone") {}
        looper.idle()

        val shown = card.getTextView()!!.text.toString()
        // The shown text is the assertion's message, so a failure prints what was rendered.
        assertTrue(shown, shown.contains("Add two.") && shown.contains("Done"))
    }
}
