// Stand-in for the modified commonmark (org.commonmark.b.a): h, the parser state a block parser reads, hands on to commonmark's ParserState.
package org.commonmark.b.a;

import org.commonmark.parser.block.ParserState;

public class h {
    private final ParserState state;

    public h(ParserState state) {
        this.state = state;
    }

    /** The current line. */
    public CharSequence b() {
        return state.getLine();
    }

    /** The index in the line where parsing stands. */
    public int c() {
        return state.getIndex();
    }

    /** The index of the next character that is not a space. */
    public int d() {
        return state.getNextNonSpaceIndex();
    }

    /** The indentation of the line. */
    public int f() {
        return state.getIndent();
    }
}
