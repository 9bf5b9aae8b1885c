// Stand-in for the modified commonmark (org.commonmark.internal.b): d holds the parsing helpers of commonmark's internal Parsing.
package org.commonmark.internal.b;

public class d {
    /** Indentation from which a line is an indented code block. */
    public static final int a = org.commonmark.internal.util.Parsing.CODE_BLOCK_INDENT;

    /** The index of the first character from start on that is not c, or end. */
    public static int a(char c, CharSequence s, int start, int end) {
        return org.commonmark.internal.util.Parsing.skip(c, s, start, end);
    }
}
