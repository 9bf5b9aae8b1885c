// Stand-in for the modified Markwon (io.noties.markwon.core): c_2, the theme of a render, hands on to Markwon's MarkwonTheme; c is the margin that indents a block.
package io.noties.markwon.core;

public class c_2 {
    public final MarkwonTheme theme;
    public final int c;

    public c_2(MarkwonTheme theme) {
        this.theme = theme;
        this.c = theme.getBlockMargin();
    }
}
