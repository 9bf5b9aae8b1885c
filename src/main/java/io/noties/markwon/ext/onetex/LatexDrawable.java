/*
 * Carries a formula's source, loader, bounds resolver and size to its superclass, and adds fields
 * that the span code reads, such as display and state; LatexSpan chooses its leading margin from
 * state. customBounds decides whether the overridden a() runs the superclass step.
 */
package io.noties.markwon.ext.onetex;

import com.edu.onetex.latex.icon.LaTeXIcon;

public class LatexDrawable extends io.noties.markwon.a.a_2 {
    public Integer state;
    public Integer lastWidth;
    public Float lastScale;
    public Boolean centered;
    public final boolean display;
    LaTeXIcon icon;
    public boolean customBounds;

    public LatexDrawable(String source, io.noties.markwon.image.AsyncDrawableLoader loader, io.noties.markwon.a.m boundsResolver, io.noties.markwon.image.ImageSize size, boolean display, boolean customBounds) {
        super(source, loader, boundsResolver, size);
        this.display = display;
        this.customBounds = customBounds;
    }

    // Bounds are left untouched when they are set from outside
    @Override
    protected void a() {
        if (!this.customBounds) {
            super.a();
        }
    }
}
