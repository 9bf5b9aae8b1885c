// Stand-in for the modified commonmark (org.commonmark.b.a): f, how a block starts, makes commonmark's BlockStart.
package org.commonmark.b.a;

import org.commonmark.parser.block.BlockStart;

public class f {
    final d[] parsers;
    int index = -1;

    private f(d[] parsers) {
        this.parsers = parsers;
    }

    /** No block starts here. */
    public static f b() {
        return null;
    }

    /** These parsers start blocks here. */
    public static f a(d[] parsers) {
        return new f(parsers);
    }

    /** Parsing goes on from this index of the line. */
    public f a(int index) {
        this.index = index;
        return this;
    }

    BlockStart toBlockStart() {
        BlockStart start = BlockStart.of(parsers);
        return index >= 0 ? start.atIndex(index) : start;
    }
}
