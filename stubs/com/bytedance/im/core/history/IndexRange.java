// Stand-in for the maker's IM SDK index range (com.bytedance.im.core.history.IndexRange): a span of message indexes,
// from start to end.
package com.bytedance.im.core.history;

public class IndexRange {
    public long start;
    public long end;

    public IndexRange() {
    }

    public IndexRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
