/*
 * Subclasses AnnieXServiceProvider without adding or overriding any members.
 */
package com.edu.tutor.middleware.hybrid.xbridge

import com.bytedance.android.anniex.base.service.AnnieXServiceProvider

class XBridgeServiceProvider : AnnieXServiceProvider()
