/*
 * Draws its text itself, one layout line at a time, stretching inner lines to the full view width
 * by spreading the leftover space evenly after each character. onDraw takes line breaks from the
 * TextView's Layout, sets the baseline and the line step, and hands each full line to
 * drawJustifiedLine, which reads the lineY and viewWidth fields onDraw has just set, so it only
 * works when called from onDraw. Lines ending in a newline, and the last line, are drawn
 * left-aligned.
 */
package com.bytedance.tutor.creation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class JustifyTextView extends AppCompatTextView {
    /**
     * Baseline y of the line being drawn; reset to the text size at the start of each onDraw and
     * advanced by one line step per line.
     */
    private int lineY;
    /**
     * Measured width captured in onDraw; justified lines are stretched to this width.
     */
    private int viewWidth;

    @Override // android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MethodCollector.i(6829);
        super.onLayout(changed, left, top, right, bottom);
        MethodCollector.o(6829);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        MethodCollector.i(6860);
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        this.viewWidth = getMeasuredWidth();
        String text = getText().toString();
        this.lineY = 0;
        this.lineY = (int) (this.lineY + getTextSize());
        Layout layout = getLayout();
        // Without a Layout there are no line breaks to follow, so nothing is drawn.
        if (layout == null) {
            MethodCollector.o(6860);
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line step in pixels: font height rounded up, times the spacing multiplier, plus the
        // spacing add, truncated to int; e.g. a height of 40.3 rounds to 41, times 1.2 is 49.2,
        // plus 0 gives 49.
        int ceil = (int) ((((int) Math.ceil(fontMetrics.descent - fontMetrics.ascent)) * layout.getSpacingMultiplier()) + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Natural width of the line's characters, which drawJustifiedLine subtracts from
            // viewWidth to find the space it spreads out.
            float desiredWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String substring = text.substring(lineStart, lineEnd);
            // Every line but the last is justified unless it ends a paragraph
            if (i < layout.getLineCount() - 1) {
                if (doesNotEndWithNewline(substring)) {
                    drawJustifiedLine(canvas, lineStart, substring, desiredWidth);
                } else {
                    canvas.drawText(substring, 0.0f, this.lineY, paint);
                }
            } else {
                canvas.drawText(substring, 0.0f, this.lineY, paint);
            }
            this.lineY += ceil;
        }
        MethodCollector.o(6860);
    }

    private void drawJustifiedLine(Canvas canvas, int start, String lineStr, float lineWidth) {
        int charIndex;
        MethodCollector.i(6937);
        float x = 0.0f;
        // Two leading ASCII spaces are drawn as they are and removed, so they get no extra gap,
        // though lineWidth still counts them.
        if (hasLeadingSpaces(start, lineStr)) {
            canvas.drawText("  ", 0.0f, this.lineY, getPaint());
            x = 0.0f + StaticLayout.getDesiredWidth("  ", getPaint());
            lineStr = lineStr.substring(2);
        }
        // Gap count is one less than the characters left after any stripped spaces; with one
        // character it is 0 and the division below yields an infinite or NaN gap, but that
        // character is still drawn at x before the gap is added.
        int length = lineStr.length() - 1;
        // A leading double full-width indent is drawn as one block without extra spacing
        if (lineStr.length() <= 2 || lineStr.charAt(0) != 12288 || lineStr.charAt(1) != 12288) {
            charIndex = 0;
        } else {
            String substring = lineStr.substring(0, 2);
            float desiredWidth = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, this.lineY, getPaint());
            x += desiredWidth;
            charIndex = 2;
        }
        // E.g. viewWidth 300, natural width 280 and 11 characters give a gap of 20 / 10 = 2 px
        // after each character, including the last, where it has no visible effect.
        float gap = (this.viewWidth - lineWidth) / length;
        while (charIndex < lineStr.length()) {
            String valueOf = String.valueOf(lineStr.charAt(charIndex));
            float desiredWidth2 = StaticLayout.getDesiredWidth(valueOf, getPaint());
            canvas.drawText(valueOf, x, this.lineY, getPaint());
            x += desiredWidth2 + gap;
            charIndex++;
        }
        MethodCollector.o(6937);
    }

    private boolean hasLeadingSpaces(int start, String lineStr) {
        MethodCollector.i(6996);
        // Requires more than three characters, so a line of only two or three characters is never
        // treated as indented.
        boolean result = lineStr.length() > 3 && lineStr.charAt(0) == ' ' && lineStr.charAt(1) == ' ';
        MethodCollector.o(6996);
        return result;
    }

    private boolean doesNotEndWithNewline(String lineStr) {
        MethodCollector.i(7043);
        boolean result = false;
        // Null or empty lines count as ending a paragraph, so onDraw draws them left-aligned.
        if (lineStr == null || lineStr.length() == 0) {
            MethodCollector.o(7043);
            return false;
        }
        if (lineStr.charAt(lineStr.length() - 1) != '\n') {
            result = true;
        }
        MethodCollector.o(7043);
        return result;
    }

    protected JustifyTextView() {
        super(null);
    }

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
