// Stand-in for the modified Markwon (io.noties.markwon): y, the text a render builds, hands on to Markwon's SpannableBuilder; a appends text, and the static a puts a span (or an array of spans) on a range.
package io.noties.markwon;

public class y implements CharSequence {
    public final SpannableBuilder builder;

    public y(SpannableBuilder builder) {
        this.builder = builder;
    }

    public y a(String text) {
        builder.append(text);
        return this;
    }

    public static void a(y text, Object spans, int start, int end) {
        SpannableBuilder.setSpans(text.builder, spans, start, end);
    }

    @Override
    public int length() {
        return builder.length();
    }

    @Override
    public char charAt(int index) {
        return builder.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return builder.subSequence(start, end);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
