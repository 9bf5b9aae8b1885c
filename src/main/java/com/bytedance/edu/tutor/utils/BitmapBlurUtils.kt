/*
 * Blurs a bitmap's colour channels with a triangle-weighted sliding window. It first runs along
 * each row, into separate red, green and blue arrays, then down each column, back into the pixel
 * array, keeping each pixel's alpha. Each window sum is updated per step by adding the incoming
 * pixel and removing the outgoing one, so after the initial fill the cost per pixel does not
 * depend on the radius. Edges repeat the first or last pixel of the row or column.
 */
package com.bytedance.edu.tutor.utils

import android.graphics.Bitmap

/**
 * 对 Bitmap 做模糊处理：先逐行水平模糊，再逐列垂直模糊。
 * @param radius 模糊半径，小于 1 时返回 null
 * @param inPlace 为 true 时直接修改原 Bitmap，否则先复制一份再处理
 */
fun Bitmap?.blurBitmap(radius: Int, inPlace: Boolean = false): Bitmap? {
    if (this == null) return null
    val target = if (inPlace) this else this.copy(this.config!!, true)
    if (radius < 1) return null
    val w = target.width
    val h = target.height
    // Four int arrays of w*h entries are allocated: this one plus the r, g and b channel arrays.
    val pix = IntArray(w * h)
    target.getPixels(pix, 0, w, 0, 0, w, h)
    val wm = w - 1
    val hm = h - 1
    val wh = w * h
    val div = radius + radius + 1
    val r = IntArray(wh)
    val g = IntArray(wh)
    val b = IntArray(wh)
    var rsum: Int
    var gsum: Int
    var bsum: Int
    var x: Int
    var y: Int
    var i: Int
    var p: Int
    var yp: Int
    var yi: Int
    var pr: Int
    var pg: Int
    var pb: Int
    var rbs: Int
    val vmin = IntArray(maxOf(w, h))
    // Window weights are radius+1-|i| and sum to (radius+1)^2, so dv maps every possible weighted
    // sum to its average. For radius 2 the weights are 1,2,3,2,1, summing to 9. Here (div+1) shr 1
    // is 3, so dv divides by 9, and its 256*9 entries cover the largest sum, 255*9.
    val dv = IntArray(256 * ((div + 1) shr 1) * ((div + 1) shr 1))
    for (k in dv.indices) dv[k] = k / (((div + 1) shr 1) * ((div + 1) shr 1))
    // Ring buffer of div RGB triples holding the pixels currently in the window; stackpointer
    // marks the centre slot.
    val stack = Array(div) { IntArray(3) }
    var stackpointer: Int
    var sir: IntArray
    var routsum: Int
    var goutsum: Int
    var boutsum: Int
    var rinsum: Int
    var ginsum: Int
    var binsum: Int
    val rp: IntArray = r
    val gp: IntArray = g
    val bp: IntArray = b
    val wl = w
    val hl = h
    val r1 = radius + 1
    val rp0 = rp
    val gp0 = gp
    val bp0 = bp
    var yiIndex = 0
    // 当前行首像素的下标
    var yw = 0
    y = 0
    while (y < hl) {
        routsum = 0
        goutsum = 0
        boutsum = 0
        rinsum = 0
        ginsum = 0
        binsum = 0
        rsum = 0
        gsum = 0
        bsum = 0
        i = -radius
        // Fills the window for the row's first pixel, clamping offsets to the row so positions
        // left of column 0 repeat column 0. The left half plus the centre go into the out sums,
        // the right half into the in sums.
        while (i <= radius) {
            p = pix[yiIndex + minOf(wm, maxOf(i, 0))]
            sir = stack[i + radius]
            sir[0] = (p and 0xFF0000) shr 16
            sir[1] = (p and 0xFF00) shr 8
            sir[2] = p and 0xFF
            rbs = r1 - kotlin.math.abs(i)
            rsum += sir[0] * rbs
            gsum += sir[1] * rbs
            bsum += sir[2] * rbs
            if (i > 0) {
                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]
            } else {
                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]
            }
            i += 1
        }
        stackpointer = radius
        x = 0
        while (x < wl) {
            rp0[yiIndex] = dv[rsum]
            gp0[yiIndex] = dv[gsum]
            bp0[yiIndex] = dv[bsum]
            // Slides one step right. The out sums lose the leftmost pixel, and its slot is
            // refilled with the pixel radius+1 ahead, clamped to the last column. That pixel joins
            // the in sums and the weighted sum. The pixel that becomes the new centre then moves
            // from the in sums to the out sums.
            rsum -= routsum
            gsum -= goutsum
            bsum -= boutsum
            sir = stack[(stackpointer - radius + div) % div]
            routsum -= sir[0]
            goutsum -= sir[1]
            boutsum -= sir[2]
            // Clamped source columns depend only on x, so they are computed on the first row and
            // reused by every later row.
            if (y == 0) vmin[x] = minOf(x + radius + 1, wm)
            p = pix[yw + vmin[x]]
            sir[0] = (p and 0xFF0000) shr 16
            sir[1] = (p and 0xFF00) shr 8
            sir[2] = p and 0xFF
            rinsum += sir[0]
            ginsum += sir[1]
            binsum += sir[2]
            rsum += rinsum
            gsum += ginsum
            bsum += binsum
            stackpointer = (stackpointer + 1) % div
            sir = stack[stackpointer % div]
            routsum += sir[0]
            goutsum += sir[1]
            boutsum += sir[2]
            rinsum -= sir[0]
            ginsum -= sir[1]
            binsum -= sir[2]
            yiIndex++
            x += 1
        }
        yw += wl
        y += 1
    }
    x = 0
    while (x < wl) {
        routsum = 0
        goutsum = 0
        boutsum = 0
        rinsum = 0
        ginsum = 0
        binsum = 0
        rsum = 0
        gsum = 0
        bsum = 0
        // The column window starts radius rows above the top. maxOf(0, yp) repeats row 0 for those
        // positions, and yp stops advancing once it reaches the last row.
        yp = -radius * wl
        i = -radius
        while (i <= radius) {
            yi = maxOf(0, yp) + x
            sir = stack[i + radius]
            sir[0] = r[yi]
            sir[1] = g[yi]
            sir[2] = b[yi]
            rbs = r1 - kotlin.math.abs(i)
            rsum += r[yi] * rbs
            gsum += g[yi] * rbs
            bsum += b[yi] * rbs
            if (i > 0) {
                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]
            } else {
                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]
            }
            if (i < hm) yp += wl
            i += 1
        }
        yi = x
        stackpointer = radius
        y = 0
        while (y < hl) {
            // -0x1000000 masks the alpha byte, so each pixel keeps its original alpha and only its
            // RGB is replaced by the blurred values.
            pix[yi] = (-0x1000000 and pix[yi]) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]
            rsum -= routsum
            gsum -= goutsum
            bsum -= boutsum
            sir = stack[(stackpointer - radius + div) % div]
            routsum -= sir[0]
            goutsum -= sir[1]
            boutsum -= sir[2]
            // vmin is reused here as row offsets already multiplied by the width, filled while
            // processing the first column.
            if (x == 0) vmin[y] = minOf(y + radius + 1, hm) * wl
            p = x + vmin[y]
            sir[0] = r[p]
            sir[1] = g[p]
            sir[2] = b[p]
            rinsum += sir[0]
            ginsum += sir[1]
            binsum += sir[2]
            rsum += rinsum
            gsum += ginsum
            bsum += binsum
            stackpointer = (stackpointer + 1) % div
            sir = stack[stackpointer]
            routsum += sir[0]
            goutsum += sir[1]
            boutsum += sir[2]
            rinsum -= sir[0]
            ginsum -= sir[1]
            binsum -= sir[2]
            yi += wl
            y += 1
        }
        x += 1
    }
    // Writes the result into target, which is the receiver itself when inPlace is true.
    target.setPixels(pix, 0, w, 0, 0, w, h)
    return target
}
