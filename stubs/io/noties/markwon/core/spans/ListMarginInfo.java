// Stand-in for the modified Markwon (io.noties.markwon.core.spans): ListMarginInfo, the margins of a list item: the gap before its text, its top margin, and the width its marker takes (null: the theme's).
package io.noties.markwon.core.spans;

public class ListMarginInfo {
    public final int gap;
    public final int top;
    public final Integer markerWidth;

    public ListMarginInfo(int gap, int top, Integer markerWidth) {
        this.gap = gap;
        this.top = top;
        this.markerWidth = markerWidth;
    }
}
