/*
 * Single-method callback receiving the file path of a detected screenshot; as a fun interface it
 * can be given as a Kotlin lambda.
 */
package com.bytedance.edu.tutor.tools

fun interface ScreenshotListener {
    fun onScreenshot(path: String)
}
