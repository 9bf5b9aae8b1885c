// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener): a listener of the header's and footer's moves that does nothing until a method is overridden.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class SimpleMultiListener {
    /** The header moved while pulled down (percent of its height, offset in pixels). */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    /** The footer moved while pulled up. */
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
    }
}
