/*
 * Three kinds of image source: local, scheme URL or network.
 */
package com.bytedance.edu.tutor.solution.entity

enum class ImageType {
    Local,
    SCHEME_URL,
    Net
}
