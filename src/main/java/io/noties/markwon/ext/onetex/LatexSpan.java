/*
 * Lays out and draws a LatexDrawable inside a line of text, and as a LeadingMarginSpan can also
 * indent the paragraph. When drawable.b() is true, getSize sizes the line from the drawable's
 * bounds and draw paints a background and the formula centred on the text line. Otherwise both
 * fall back to the plain text the span covers. a(float) passes the width left on the line to the
 * superclass and to any inner FormulaDrawable.
 */
package io.noties.markwon.ext.onetex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class LatexSpan extends io.noties.markwon.a.e implements LeadingMarginSpan {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint is used only for the background rectangle.
     */
    private final Paint paint = new Paint(1);
    private final boolean shrink;
    private final boolean indented;
    public final LatexDrawable drawable;
    /**
     * The default 0 is fully transparent, so no background shows until color is set.
     */
    public int color = 0;
    private final int maxWidth;

    public LatexSpan(io.noties.markwon.core.MarkwonTheme theme, LatexDrawable latexDrawable, int maxWidth, boolean shrink, boolean indented) {
        super(theme, latexDrawable, 2, false);
        MethodCollector.i(39483);
        this.drawable = latexDrawable;
        this.maxWidth = maxWidth;
        this.shrink = shrink;
        this.indented = indented;
        MethodCollector.o(39483);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        MethodCollector.i(39532);
        int measureText;
        if (this.drawable.b()) {
            Rect bounds = this.drawable.getBounds();
            // A formula wider than maxWidth is measured with the bounds returned by drawable.j_3.a
            // when shrink is on.
            if (this.shrink && bounds.width() > this.maxWidth) {
                bounds = this.drawable.j_3.a(this.drawable);
            }
            if (fontMetricsInt != null) {
                // Spread the extra height evenly above and below the text line
                Paint.FontMetricsInt fontMetricsInt2 = paint.getFontMetricsInt();
                // Example: bounds 60 tall with text descent 10 and ascent -30, so 40 tall, give
                // extra (60 - 40) / 2 = 10, descent 20 and ascent -40. Bounds shorter than the
                // text make the extra negative and shrink the line.
                int height = (bounds.height() - (fontMetricsInt2.descent - fontMetricsInt2.ascent)) / 2;
                fontMetricsInt.descent = fontMetricsInt2.descent + height;
                fontMetricsInt.ascent = fontMetricsInt.descent - bounds.height();
                fontMetricsInt.top = fontMetricsInt.ascent;
                fontMetricsInt.bottom = fontMetricsInt.descent;
            }
            // Uses bounds.right, which equals the width only when bounds.left is 0.
            measureText = bounds.right;
        } else {
            // Adding 0.5 before the cast rounds the measured text width to the nearest pixel.
            measureText = (int) (paint.measureText(text, start, end) + 0.5f);
        }
        MethodCollector.o(39532);
        return measureText;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        MethodCollector.i(39568);
        this.drawable.a(io.noties.markwon.j.f.a(canvas, text), paint.getTextSize());
        LatexDrawable current = this.drawable;
        io.noties.markwon.core.spans.l[] spans = ((Spanned) text).getSpans(start, end, io.noties.markwon.core.spans.l.class);
        // Only the first l span in the range sets the alpha; without one the drawable is fully
        // opaque.
        if (spans.length > 0) {
            current.setAlpha(spans[0].a());
        } else {
            current.setAlpha(255);
        }
        if (this.drawable.b()) {
            // Width left between x and maxWidth, clamped at 0: with maxWidth 500, x 120 gives 380
            // and x 600 gives 0.
            float max = Math.max(this.maxWidth - x, 0.0f);
            a(max);
            // The save and restore keep the translate from reaching later drawing; the catch
            // restores and closes the trace before rethrowing.
            int save = canvas.save();
            try {
                // Fill the background, then draw the formula centred on the text line
                float descent = (((float) y) + paint.ascent() + (((float) y) + paint.descent())) / 2.0f;
                float centerY = current.getBounds().centerY();
                Drawable inner = current.k;
                // The background width comes from the FormulaDrawable's content, so any other
                // inner drawable gets a zero-width rectangle.
                int width = inner instanceof FormulaDrawable ? ((FormulaDrawable) inner).content.getWidth() : 0;
                int offset = (int) (descent - centerY);
                this.paint.setColor(this.color);
                canvas.drawRect(x, (float) top, x + ((float) width), (float) bottom, this.paint);
                canvas.translate(x, (float) offset);
                current.draw(canvas);
            } catch (Throwable t) {
                canvas.restoreToCount(save);
                MethodCollector.o(39568);
                throw t;
            }
            canvas.restoreToCount(save);
        } else {
            canvas.drawText(text, start, end, x, computeBaseline(top, bottom, paint), paint);
        }
        MethodCollector.o(39568);
    }

    @Override
    protected void a(float availableWidth) {
        MethodCollector.i(39644);
        super.a(availableWidth);
        Drawable inner = this.drawable.k;
        if (inner instanceof FormulaDrawable) {
            ((FormulaDrawable) inner).availableWidth = availableWidth;
        }
        MethodCollector.o(39644);
    }

    private static float computeBaseline(int top, int bottom, Paint paint) {
        MethodCollector.i(39676);
        // Example: top 0, bottom 50, ascent -30 and descent 10 give 25 - (-10 + 0.5) = 34.5, which
        // the int cast cuts to 34.
        float baseline = (int) (top + (bottom - top) / 2 - ((paint.descent() + paint.ascent()) / 2.0f + 0.5f));
        MethodCollector.o(39676);
        return baseline;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        MethodCollector.i(39717);
        // Reserves LatexMargins.leadingMargin only when the span is indented and the drawable's
        // state is 0.
        int i = (this.indented && this.drawable.state == 0) ? LatexMargins.leadingMargin : 0;
        MethodCollector.o(39717);
        return i;
    }

    /**
     * Draws nothing; the margin only reserves space.
     */
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
