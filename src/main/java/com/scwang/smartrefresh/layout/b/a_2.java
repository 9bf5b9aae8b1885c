/*
 * Draws a three-dot indicator whose animation follows a start/stop pair. b records the start time,
 * switches the paint to the animating colour and sets h, after which dispatchDraw keeps
 * invalidating; a clears h and restores the idle colour. Colours set explicitly are locked against
 * setPrimaryColors.
 */
package com.scwang.smartrefresh.layout.b;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.graphics.ColorUtils;

import com.scwang.smartrefresh.layout.api.e;
import com.scwang.smartrefresh.layout.api.i;
import com.scwang.smartrefresh.layout.g.b_2;

/**
 * Three dots that pulse one after another while the animation runs.
 */
public class a_2 extends com.scwang.smartrefresh.layout.e.a_2 implements e {

    /** Dot colour while idle. */
    protected int d = 0xffeeeeee;
    /** Dot colour while animating. */
    protected int e = 0xffe75946;
    /** Whether the animation is running. */
    protected boolean h = false;
    /** Whether the animating colour was set explicitly. */
    protected boolean b = false;
    /** Whether the idle colour was set explicitly. */
    protected boolean a = false;
    /** Time the animation started, in milliseconds. */
    protected long g;
    protected TimeInterpolator i = new AccelerateDecelerateInterpolator();
    protected Paint c;
    /** Gap between the dots. */
    protected float f;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setMinimumHeight(b_2.a(60f));

        final TypedArray ta = context.obtainStyledAttributes(attrs,
                new int[]{2130969721, 2130969722, 2130969774});

        c = new Paint();
        c.setColor(0xffffffff);
        c.setStyle(Paint.Style.FILL);
        c.setAntiAlias(true);

        x = com.scwang.smartrefresh.layout.constant.b_2.a;
        x = com.scwang.smartrefresh.layout.constant.b_2.f[ta.getInt(1, x.g)];

        // Attribute colours go through a and b, so they count as explicit and later
        // setPrimaryColors calls leave them alone.
        if (ta.hasValue(2)) {
            a(ta.getColor(2, 0));
        }
        if (ta.hasValue(0)) {
            b(ta.getColor(0, 0));
        }
        ta.recycle();

        f = b_2.a(4f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int smallSize = Math.min(width, height);

        // With f at 8 in a 300 by 100 view: radius (100 - 16) / 6 = 14, x = 150 - 36 = 114, so the
        // centres land at 114, 150 and 186, and the middle dot is centred.
        float radius = (smallSize - (f * 2)) / 6;
        float x = width / 2f - (radius * 2 + f);
        float y = height / 2f;

        long now = System.currentTimeMillis();

        for (int i = 0; i < 3; i++) {
            // Each dot lags the previous one by 120 ms and repeats every 750 ms. A dot whose delay
            // has not yet elapsed stays at phase 0, which is full size.
            long duration = now - g - 120 * (i + 1);
            float percent = duration > 0
                    ? (duration % 750) / (float) 750
                    : 0;
            percent = this.i.getInterpolation(percent);

            canvas.save();
            canvas.translate(x + radius * 2 * i + f * i, y);

            // The first half of a cycle shrinks a dot from scale 1 to 0.3, and the second half
            // grows it back. An interpolated 0.25 doubles to 0.5 and gives 1 - 0.35 = 0.65.
            if (percent < 0.5) {
                percent *= 2f;
                float s = (1 - percent * 0.7f);
                canvas.scale(s, s);
            } else {
                percent = (percent - 0.5f) * 2;
                float s = (0.3f + percent * 0.7f);
                canvas.scale(s, s);
            }

            canvas.drawCircle(0, 0, radius, c);
            canvas.restore();
        }

        super.dispatchDraw(canvas);

        // Requesting another frame after each draw keeps the pulse moving until a clears h.
        if (h) {
            invalidate();
        }
    }

    @Override
    public void b(i kernel, int height, int maxDragHeight) {
        // A repeated start is ignored, so the running cycle keeps its original start time.
        if (h) return;
        invalidate();
        h = true;
        g = System.currentTimeMillis();
        c.setColor(e);
    }

    @Override
    public int a(i layout, boolean success) {
        h = false;
        g = 0;
        c.setColor(d);
        return 0;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(int... colors) {
        // Unless a colour was set explicitly, two or more colours give colors[0] as the animating
        // colour. The idle colour becomes colors[1], or, with a single colour, translucent white
        // composited over colors[0]. Both flags end up false, so these colours stay overridable.
        if (!b) {
            if (colors.length > 1) {
                b(colors[0]);
                b = false;
            }
        }
        if (!a) {
            if (colors.length > 1) {
                a(colors[1]);
            } else if (colors.length > 0) {
                a(ColorUtils.compositeColors(0x99ffffff, colors[0]));
            }
            a = false;
        }
    }

    public a_2 a(int color) {
        d = color;
        a = true;
        // The paint changes only while the idle colour is the one shown.
        if (!h) {
            c.setColor(color);
        }
        return this;
    }

    public a_2 b(int color) {
        e = color;
        b = true;
        if (h) {
            c.setColor(color);
        }
        return this;
    }
}
