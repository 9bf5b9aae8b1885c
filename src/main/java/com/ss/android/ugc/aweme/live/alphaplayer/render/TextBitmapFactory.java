/*
 * Renders a non-empty string into a bitmap sized to its text bounds, with the text centred, and
 * returns null for empty text. A missing size or colour is filled in on the passed params, so the
 * caller's object is changed.
 */
package com.ss.android.ugc.aweme.live.alphaplayer.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.ugc.aweme.live.alphaplayer.model.TextParams;

public class TextBitmapFactory {

  public static Bitmap createTextBitmap(TextParams params) {
    MethodCollector.i(31958);
    if (TextUtils.isEmpty(params.text)) {
      MethodCollector.o(31958);
      return null;
    }

    TextPaint textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setStyle(Paint.Style.FILL);

    if (params.bold) {
      textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }
    if (params.textSize <= 0) {
      // The default is written back into params, and the paint then uses 60% of it, which is 21.6
      // for the default of 36.
      params.setTextSize(36);
    }
    textPaint.setTextSize(0.6f * params.textSize);

    if (TextUtils.isEmpty(params.color)) {
      params.setColor("#FF000000");
    }
    textPaint.setColor(Color.parseColor(params.color));

    // 计算出包含字符串的最小矩形
    Rect textRect = new Rect();
    textPaint.getTextBounds(params.text, 0, params.text.length(), textRect);

    int bitmapW = textRect.width();
    int bitmapH = textRect.height();

    // 调整drawText方法y方向，是文字可以垂直居中
    textRect.set(0, 0, bitmapW, bitmapH);
    Bitmap imgBmp = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
    Canvas imgCanvas = new Canvas(imgBmp);

    imgBmp.eraseColor(Color.TRANSPARENT);

    Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
    // Places the baseline so the font's top-to-bottom extent centres on the bitmap: with height
    // 20, top -25 and bottom 6, this is 10 + 31 / 2 - 6 = 10 + 15 - 6 = 19, using integer
    // division.
    int baseline =
        (int) (textRect.centerY() + (fm.bottom - fm.top) / 2 - fm.bottom);

    // 绘制字符串(居中)
    imgCanvas.drawText(params.text, textRect.centerX(), baseline, textPaint);

    MethodCollector.o(31958);
    return imgBmp;
  }
}
