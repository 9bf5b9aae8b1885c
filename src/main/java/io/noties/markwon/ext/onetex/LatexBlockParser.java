package io.noties.markwon.ext.onetex;

import com.bytedance.frameworks.apm.trace.MethodCollector;

// Block opened by a line of '$' characters and closed by a line with the same count
public class LatexBlockParser extends org.commonmark.b.a.a_2 {
    /**
     * Number of '$' on the opening line. Only a line with exactly this count can close the block.
     */
    private final int delimiterLength;
    private final StringBuilder content;

    public static class Factory extends org.commonmark.b.a.b_2 {
        @Override
        public org.commonmark.b.a.f a(org.commonmark.b.a.h state, org.commonmark.b.a.g matchedParser) {
            if (state.f() >= org.commonmark.internal.b.d.a) {
                return org.commonmark.b.a.f.b();
            }
            int index = state.d();
            CharSequence line = state.b();
            int length = line.length();
            // Any run of one or more '$' is accepted as an opener.
            int count = LatexBlockParser.countChar('$', line, index, length);
            if (count < 1) {
                return org.commonmark.b.a.f.b();
            }
            if (org.commonmark.internal.b.d.a(' ', line, index + count, length) != length) {
                return org.commonmark.b.a.f.b();
            }
            // Continues past the end of the opening line, so the delimiter is not added as
            // content.
            return org.commonmark.b.a.f.a(new org.commonmark.b.a.d[]{new LatexBlockParser(count)}).a(length + 1);
        }
    }

    private final io.noties.markwon.g.a_2 block = new io.noties.markwon.g.a_2();

    LatexBlockParser(int delimiterLength) {
        MethodCollector.i(39450);
        this.content = new StringBuilder();
        this.delimiterLength = delimiterLength;
        MethodCollector.o(39450);
    }

    @Override
    public org.commonmark.a.b_2 a() {
        return this.block;
    }

    @Override
    public org.commonmark.b.a.c_2 a(org.commonmark.b.a.h state) {
        int index = state.d();
        CharSequence line = state.b();
        int length = line.length();
        // A longer or shorter run of '$' does not close the block and is kept as content.
        if (state.f() < org.commonmark.internal.b.d.a && countChar('$', line, index, length) == this.delimiterLength && org.commonmark.internal.b.d.a(' ', line, index + this.delimiterLength, length) == length) {
            return org.commonmark.b.a.c_2.b();
        }
        return org.commonmark.b.a.c_2.a(state.c());
    }

    @Override
    public void a(CharSequence charSequence) {
        // Every line, the last included, gets a trailing newline.
        this.content.append(charSequence).append('\n');
    }

    @Override
    public void b() {
        this.block.a = this.content.toString();
        this.block.a();
    }

    /**
     * Counts consecutive c from 'from' towards 'to'. Equal bounds give 0, and 'from' greater than
     * 'to' gives a negative result.
     */
    public static int countChar(char c, CharSequence charSequence, int from, int to) {
        int i3 = from;
        while (i3 < to) {
            if (c != charSequence.charAt(i3)) {
                return i3 - from;
            }
            i3++;
        }
        return to - from;
    }
}
