/*
 * Collects the overall recognized text together with a list of per-bitmap results.
 */
package com.renvenia.m.lib.tutor_ocr_client

class OcrResult {

    var result = ""

    var infos = arrayListOf<BitmapResult>()

}
