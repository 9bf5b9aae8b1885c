/*
 * Pairs an input panel status with optional text, null by default.
 */
package com.bytedance.edu.tutor.im.common.util

class InputPanelStatusInfo(val status: InputPanelStatus, val text: String? = null)
