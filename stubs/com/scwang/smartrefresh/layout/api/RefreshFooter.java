// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the footer that a pull up drags out, as listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    /** The footer is dragged sideways: percent of the width, offset and its limit in pixels. */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** Shows whether there is no more data; answers whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);

    /** The footer is released after a pull up. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The footer moves while dragged or released. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** A load of more items starts: the footer starts its loading show. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The footer is set up in the layout, with the kernel that moves it. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** The load ends; answers how long, in milliseconds, the footer stays before it goes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void setPrimaryColors(int... colors);

    /** Whether the footer can be dragged sideways. */
    boolean isSupportHorizontalDrag();
}
