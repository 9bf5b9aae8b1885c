/*
 * Pairs one optional bitmap with the text recognized from it.
 */
package com.renvenia.m.lib.tutor_ocr_client

import android.graphics.Bitmap

class BitmapResult {

    var bitmap: Bitmap? = null

    var ocrResult = ""
}
