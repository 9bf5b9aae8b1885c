/*
 * Builds a manager that starts disabled, so active traces stay unreported until it is enabled.
 */
package com.bytedance.edu.tutor.track

fun create(): TraceStateManager = TraceStateManager().apply { setEnabled(false) }
