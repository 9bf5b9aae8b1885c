// Stand-in for the modified commonmark (org.commonmark.b.a): c_2, how a block goes on, makes commonmark's BlockContinue.
package org.commonmark.b.a;

import org.commonmark.parser.block.BlockContinue;

public class c_2 {
    final BlockContinue value;

    private c_2(BlockContinue value) {
        this.value = value;
    }

    /** The block goes on from this index. */
    public static c_2 a(int index) {
        return new c_2(BlockContinue.atIndex(index));
    }

    /** The block ends here. */
    public static c_2 b() {
        return new c_2(BlockContinue.finished());
    }
}
