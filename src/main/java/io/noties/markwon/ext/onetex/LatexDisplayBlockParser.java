package io.noties.markwon.ext.onetex;

import com.bytedance.frameworks.apm.trace.MethodCollector;

// Block opened by "$$" and closed by a line ending in "$$"
public class LatexDisplayBlockParser extends org.commonmark.b.a.a_2 {
    private final io.noties.markwon.g.a_2 block = new io.noties.markwon.g.a_2();
    private final StringBuilder content;
    /**
     * Set once the buffer ends in "$$"; the next call to a(state) then ends the block.
     */
    private boolean closing;

    public static class Factory extends org.commonmark.b.a.b_2 {
        @Override
        public org.commonmark.b.a.f a(org.commonmark.b.a.h state, org.commonmark.b.a.g matchedParser) {
            CharSequence b = state.b();
            int length = b != null ? b.length() : 0;
            // Looks only at the first two characters of the line, with no indentation allowed.
            if (length <= 1 || '$' != b.charAt(0) || '$' != b.charAt(1)) {
                return org.commonmark.b.a.f.b();
            }
            LatexDisplayBlockParser latexBlockParser = new LatexDisplayBlockParser();
            // Moves two past state.c(), so whatever follows "$$" on the opening line becomes
            // content.
            return org.commonmark.b.a.f.a(new org.commonmark.b.a.d[]{latexBlockParser}).a(state.c() + 2);
        }
    }

    public LatexDisplayBlockParser() {
        MethodCollector.i(39493);
        this.content = new StringBuilder();
        MethodCollector.o(39493);
    }

    @Override
    public org.commonmark.a.b_2 a() {
        return this.block;
    }

    @Override
    public org.commonmark.b.a.c_2 a(org.commonmark.b.a.h state) {
        if (this.closing) {
            return org.commonmark.b.a.c_2.b();
        }
        return org.commonmark.b.a.c_2.a(state.c());
    }

    @Override
    public void a(CharSequence charSequence) {
        // Lines are joined by '\n' with no trailing newline.
        if (this.content.length() > 0) {
            this.content.append('\n');
        }
        this.content.append(charSequence);
        int length = this.content.length();
        if (length > 1) {
            boolean z = true;
            // Checked on the whole buffer, so "$$x$$" closes on its opening line. A single '$' can
            // never close.
            if ('$' != this.content.charAt(length - 1) || '$' != this.content.charAt(length - 2)) {
                z = false;
            }
            this.closing = z;
            if (this.closing) {
                // Drop the closing "$$"
                this.content.replace(length - 2, length, "");
            }
        }
    }

    @Override
    public void b() {
        this.block.a = this.content.toString();
    }
}
