// Stand-in for the BaseRecyclerViewAdapterHelper list library (com.chad.library.adapter.base.listener): a touch listener that reports taps on the child views a row registered with addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Reports a tap on a child view that a row registered. Unlike the library's version, which is
 * built on a gesture detector, this one counts a press held long as a tap, and it handles neither
 * long presses nor pressed state.
 */
public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {
    private float downX;
    private float downY;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                onTap(recyclerView, (int) event.getX(), (int) event.getY());
            }
        }
        return false;
    }

    private void onTap(RecyclerView recyclerView, int x, int y) {
        View row = recyclerView.findChildViewUnder(x, y);
        if (row == null || !(recyclerView.getChildViewHolder(row) instanceof BaseViewHolder)) return;
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(row);
        for (int id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child == null || !child.isShown()) continue;
            Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
            recyclerView.offsetDescendantRectToMyCoords(child, rect);
            if (rect.contains(x, y)) {
                onSimpleItemChildClick((BaseQuickAdapter) recyclerView.getAdapter(), child, holder.getLayoutPosition());
                return;
            }
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
