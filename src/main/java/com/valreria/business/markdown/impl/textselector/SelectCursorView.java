/*
 * Draws a draggable text-selection handle inside its own non-focusable popup window, placed just
 * below an anchor line of a given height. The handle is a circle with one top quadrant squared
 * off, on the side that points at the anchor. Touches become screen coordinates, corrected by the
 * offset where the finger first landed, and go to TouchMoveListener, which also hears about
 * touches outside the popup. A side change made during a drag is held in pendingStartCursor and
 * applied on release, so the drawn shape stays the same while dragging.
 */
package com.valreria.business.markdown.impl.textselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class SelectCursorView extends View {

  public boolean dragging;

  interface TouchMoveListener {
    void onCursorMove(boolean is_start_cursor, boolean is_dragging, int offsetX, int offsetY);

    void onOutsideTouch(SelectCursorView cursorView);
  }

  private int padding;
  private int radius;
  private boolean isStartCursor; // 用来标志本View在左侧还是右侧展示
  private Paint circlePaint;
  private Paint arrowPaint;
  private int anchorHeight;
  private PopupWindow popupWindow;
  private TouchMoveListener touchMoveListener;

  public boolean outArea;

  /**
   * Sets both the committed and the pending side so that neither lags behind the other.
   */
  public void setIsStartCursor(boolean isStart) {
    pendingStartCursor = isStart;
    isStartCursor = isStart;
  }

  /**
   * While a drag is active this returns the pending side, otherwise the committed one.
   */
  public boolean isStartCursorSide() {
    return dragging ? pendingStartCursor : isStartCursor;
  }

  public void setOutArea(boolean outArea) {
    this.outArea = outArea;
  }

  public SelectCursorView(Context context) {
    super(context);
    MethodCollector.i(34211);
    radius = DisplayUtil.dp2px(getContext(), 8.0F);
    this.outArea = false;
    padding = DisplayUtil.dp2px(getContext(), 8.0F);
    initView();
    MethodCollector.o(34211);
  }

  private void initView() {
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(0xFF79BBFF);

    arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    arrowPaint.setColor(0xFF79BBFF);
    popupWindow = new PopupWindow(this);
    popupWindow.setClippingEnabled(false);
    // The popup is sized to the circle's diameter plus padding on both sides; with 8dp for each,
    // that is a 32dp square.
    popupWindow.setWidth(radius * 2 + padding * 2);
    popupWindow.setHeight(radius * 2 + padding * 2);
    popupWindow.setFocusable(false);
    // Being outside-touchable lets ACTION_OUTSIDE reach onPopupTouch.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchInterceptor((v, event) -> onPopupTouch(v, event));
  }

  private boolean onPopupTouch(View v, MotionEvent event) {
    // An outside touch is consumed after the listener is told; every other event falls through to
    // normal dispatch.
    if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
      if (touchMoveListener != null) {
        touchMoveListener.onOutsideTouch(SelectCursorView.this);
      }
      return true;
    }
    return false;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // While outArea is set nothing is drawn, not even the circle.
    if (outArea) {
      return;
    } else {
      canvas.drawCircle(padding + radius, padding + radius, radius, circlePaint);
    }
    if (isStartCursor) {
      canvas.drawRect(padding + radius, padding, padding + radius * 2, padding + radius, arrowPaint);
    } else {
      canvas.drawRect(padding, padding, padding + radius, padding + radius, arrowPaint);
    }
  }

  public void showCursor(View parent, int x, int y, int height) {
    this.anchorHeight = height;
    // The circle's top edge goes at the anchor bottom (y + height). An end cursor puts its left
    // edge at x; a start cursor is shifted left by the diameter so its right edge meets x. For
    // example, with x=100 and radius=padding=20px, offsetX is 80 for an end cursor and 40 for a
    // start cursor.
    int offsetX = x - padding;
    int offsetY = y + height - padding;
    if (isStartCursor) {
      offsetX = x - radius * 2 - padding;
    }
    try {
      // A popup already on screen is moved in place, with -1 keeping its size, and redrawn instead
      // of being shown again.
      if (popupWindow.isShowing()) {
        invalidate();
        popupWindow.update(offsetX, offsetY, -1, -1);
      } else {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, offsetX, offsetY);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void hideCursor() {
    if (popupWindow == null) {
      return;
    }
    try {
      popupWindow.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private int touchOffsetX;
  private int touchOffsetY;
  private boolean pendingStartCursor;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Without a listener, touches are still consumed but ignored, so dragging is never set.
    if(touchMoveListener == null){
      return true;
    }

    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        dragging = true;
        // These offsets make rawX + touchOffsetX equal the anchor x used in showCursor, which is
        // the circle's right edge for a start cursor and its left edge otherwise. They also make
        // rawY - touchOffsetY fall half the anchor height above the circle's top, at the middle of
        // the anchored line.
        if (isStartCursor) {
          touchOffsetX = getWidth() - (int)event.getX() - padding;
        } else {
          touchOffsetX = padding - (int)event.getX();
        }
        touchOffsetY = (int) event.getY() -  padding + anchorHeight/2;
        break;
      case MotionEvent.ACTION_MOVE:
        // Move events report pendingStartCursor, so a side toggled during the drag takes effect at
        // once for the listener.
        touchMoveListener.onCursorMove(pendingStartCursor, true,
                (int)event.getRawX() + touchOffsetX, (int)event.getRawY() - touchOffsetY);
        break;
      // Cancel is handled like up: the drag ends and the pending side is committed before the
      // final report.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        dragging = false;
        isStartCursor = pendingStartCursor;
        touchMoveListener.onCursorMove(isStartCursor, false,
              (int)event.getRawX() + touchOffsetX, (int)event.getRawY() - touchOffsetY);
        break;
    }

    return true;
  }

  public void setTouchMoveListener(TouchMoveListener touchMoveListener) {
    this.touchMoveListener = touchMoveListener;
  }

  /**
   * Flips the pending side. The drawn side follows at once only when no drag is active; otherwise
   * it follows on release.
   */
  public void toggleCursorSide() {
    pendingStartCursor = !pendingStartCursor;
    if (!dragging) {
      isStartCursor = pendingStartCursor;
    }
    invalidate();
  }


}
