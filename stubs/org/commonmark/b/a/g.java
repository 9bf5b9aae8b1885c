// Stand-in for the modified commonmark (org.commonmark.b.a): g, the matched parser handed to a factory, wraps commonmark's MatchedBlockParser.
package org.commonmark.b.a;

import org.commonmark.parser.block.MatchedBlockParser;

public class g {
    final MatchedBlockParser matched;

    public g(MatchedBlockParser matched) {
        this.matched = matched;
    }
}
