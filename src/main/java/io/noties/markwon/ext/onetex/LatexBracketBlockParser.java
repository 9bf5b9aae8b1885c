package io.noties.markwon.ext.onetex;

import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

// Block opened by "\[" or "\(" and closed by the matching bracket or an empty line
public class LatexBracketBlockParser extends org.commonmark.b.a.a_2 {
    /**
     * Either "\\[" or "\\("; it decides which closer ends the block.
     */
    protected final String opener;
    private final StringBuilder content;
    protected final io.noties.markwon.g.a_2 block = new io.noties.markwon.g.a_2();

    public static class Factory extends org.commonmark.b.a.b_2 {
        @Override
        public org.commonmark.b.a.f a(org.commonmark.b.a.h state, org.commonmark.b.a.g matchedParser) {
            if (state.f() >= org.commonmark.internal.b.d.a) {
                return org.commonmark.b.a.f.b();
            }
            int index = state.d();
            CharSequence line = state.b();
            int length = line.length();
            String trim = line.subSequence(index, length).toString();
            // Any other prefix is rejected.
            String str = trim.startsWith("\\[") ? "\\[" : trim.startsWith("\\(") ? "\\(" : "";
            if (TextUtils.isEmpty(str)) {
                return org.commonmark.b.a.f.b();
            }
            // The offset 2 relies on both openers being two characters long.
            if (org.commonmark.internal.b.d.a(' ', line, index + 2, length) != length) {
                return org.commonmark.b.a.f.b();
            }
            return org.commonmark.b.a.f.a(new org.commonmark.b.a.d[]{new LatexBracketBlockParser(str)}).a(length + 1);
        }
    }

    public LatexBracketBlockParser(String str) {
        MethodCollector.i(45855);
        this.content = new StringBuilder();
        this.opener = str;
        MethodCollector.o(45855);
    }

    @Override
    public org.commonmark.a.b_2 a() {
        return this.block;
    }

    @Override
    public org.commonmark.b.a.c_2 a(org.commonmark.b.a.h state) {
        CharSequence line = state.b();
        // A null or empty line ends the block even when no closer was seen.
        if (TextUtils.isEmpty(line)) {
            return org.commonmark.b.a.c_2.b();
        }
        int index = state.d();
        int length = line.length();
        if (state.f() < org.commonmark.internal.b.d.a && isClosingLine(line.subSequence(index, length).toString())) {
            // The same offset of 2 checks what follows the two-character closer.
            if (org.commonmark.internal.b.d.a(' ', line, index + 2, length) == length) {
                return org.commonmark.b.a.c_2.b();
            }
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
    }

    private boolean isClosingLine(String str) {
        // A line holding nothing past the index also counts as closing.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        // The closer must match the opener, so "\\)" does not end a "\\[" block.
        if ("\\(".equals(this.opener) && str.startsWith("\\)")) {
            return true;
        }
        if ("\\[".equals(this.opener) && str.startsWith("\\]")) {
            return true;
        }
        return false;
    }
}
