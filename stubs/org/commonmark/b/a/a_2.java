// Stand-in for the modified commonmark (org.commonmark.b.a): a_2, a block parser, is commonmark's AbstractBlockParser, answering through a(), a(h), a(line) and b().
package org.commonmark.b.a;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.ParserState;

public abstract class a_2 extends AbstractBlockParser implements d {
    /** The block this parser builds. */
    public abstract org.commonmark.a.b_2 a();

    /** Whether the block goes on over the state's line. */
    public abstract c_2 a(h state);

    /** Takes a line of the block. */
    public void a(CharSequence line) {
    }

    /** The block is closed. */
    public void b() {
    }

    @Override
    public Block getBlock() {
        return a();
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        return a(new h(parserState)).value;
    }

    @Override
    public void addLine(CharSequence line) {
        a(line);
    }

    @Override
    public void closeBlock() {
        b();
    }
}
