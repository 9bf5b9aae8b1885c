/*
 * Global reporting switch that unconditionally returns true.
 */
package com.bytedance.edu.tutor.report

fun isEnabled(): Boolean {
    return true
}
