/*
 * Three shadow levels; their int values are compared against TutorShapeLinearLayout's shadowStyle
 * attribute.
 */
package com.edu.tutor.guix.layout

enum class ShadowStyle(val value: Int) {
    LOW(0),
    MEDIUM(1),
    HIGH(2)
}
