// Stand-in for the modified commonmark (org.commonmark.b.a): b_2, a block parser factory, is commonmark's AbstractBlockParserFactory, answering through a(h, g).
package org.commonmark.b.a;

import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public abstract class b_2 extends AbstractBlockParserFactory {
    public abstract f a(h state, g matchedParser);

    @Override
    public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
        f start = a(new h(state), new g(matchedBlockParser));
        return start == null ? BlockStart.none() : start.toBlockStart();
    }
}
