/*
 * Accepts a cached image triple only with a non-empty existing file and positive sizes.
 */
package com.bytedance.edu.tutor.splashscreen.resource

import java.io.File

fun Triple<File, Int, Int>?.isValid(): Boolean {
    return this != null && this.first.exists()
            && this.first.length() > 0
            && this.second > 0
            && this.third > 0
}
