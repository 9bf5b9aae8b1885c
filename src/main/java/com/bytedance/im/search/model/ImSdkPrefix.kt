/*
 * Holds one shared string constant in a singleton object.
 */
package com.bytedance.im.search.model

object ImSdkPrefix {
    val prefix = "-imsdk-"
}
