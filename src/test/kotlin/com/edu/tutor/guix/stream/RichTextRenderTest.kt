/*
 * Renders markdown through MarkdownStreamLayout.setRichText and checks the resulting Spanned.
 * Markdown must become span classes with its markup characters removed. Each formula must become a
 * LatexFormulaSpan holding its source and whether it is a display formula. Each render builds its
 * own activity and layout, so no view is shared between checks.
 */
package com.edu.tutor.guix.stream

import android.text.Spanned
import androidx.fragment.app.FragmentActivity
import com.valreria.bussiness.markdown.latex.LatexFormulaSpan
import io.noties.markwon.core.spans.BulletListItemSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.ext.tables.TableRowSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An answer set as rich text renders its markdown as styled spans and its formulas on the LaTeX path. */
@RunWith(RobolectricTestRunner::class)
class RichTextRenderTest {

    private fun render(markdown: String): Spanned {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val stream = MarkdownStreamLayout(screen)
        screen.setContentView(stream)
        stream.setRichText(markdown)
        return stream.streamTextView.text as Spanned
    }

    /**
     * Lists the text under each span of type T, ordered by span start and trimmed, so a check
     * compares words rather than offsets.
     */
    private inline fun <reified T> Spanned.spanned(): List<String> =
        getSpans(0, length, T::class.java).sortedBy { getSpanStart(it) }
            .map { subSequence(getSpanStart(it), getSpanEnd(it)).toString().trim() }

    @Test
    fun markdownAndFormulasRenderStyled() {
        val text = render(
            "# Steps\n\n- add\n- square\n\n| x | y |\n|---|---|\n| 1 | 2 |\n\n" +
                "So **y** is \$x^2 + 1\$.\n"
        )
        assertEquals(listOf("Steps"), text.spanned<HeadingSpan>())
        assertEquals(listOf("add", "square"), text.spanned<BulletListItemSpan>())
        // The table gives two rows: the header and the one data row. The dashed line is no row.
        assertEquals(2, text.spanned<TableRowSpan>().size)
        assertEquals(listOf("y"), text.spanned<StrongEmphasisSpan>())
        assertEquals(listOf("x^2 + 1"), text.spanned<LatexFormulaSpan>())
        // No markup character may survive the render, whether from a heading, bold text or a
        // formula delimiter.
        assertFalse(text.contains("**") || text.contains("#") || text.contains("$"))
    }

    /**
     * Each delimiter form goes to the LaTeX path, within a line or as a block of lines, and markdown
     * characters inside a formula stay its own.
     */
    @Test
    fun everyFormulaDelimiterIsTakenWhole() {
        // The first line mixes inline \( \) and $ with \[ \] and $$ in running text. The last two
        // formulas are multi-line blocks.
        val text = render(
            "\\(a*b*c\\) and \\[x_1 + y_1\\]\n\n\$\$\\frac{1}{2}\$\$ then \$n\$\n\n" +
                "\$\$\n\\sum_{i} x_i\n\$\$\n\n\\[\na^2\n\\]\n"
        )
        val formulas = text.getSpans(0, text.length, LatexFormulaSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(
            listOf("a*b*c", "x_1 + y_1", "\\frac{1}{2}", "n", "\\sum_{i} x_i", "a^2"),
            formulas.map { it.latex }
        )
        // Display follows the delimiter: \( and a single $ give false, while \[ and $$ give true,
        // whether in a line or as a block.
        assertEquals(listOf(false, true, true, false, true, true), formulas.map { it.display })
        // The asterisks in a*b*c and the underscores in x_1 + y_1 would otherwise make emphasis,
        // so zero spans shows the formulas kept those characters.
        assertEquals(0, text.getSpans(0, text.length, io.noties.markwon.core.spans.EmphasisSpan::class.java).size)
    }
}
