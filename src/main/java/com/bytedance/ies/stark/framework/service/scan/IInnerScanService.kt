/*
 * Declares opening a scanner from an optional Activity, handing the parsed QR code string to a
 * callback.
 */
package com.bytedance.ies.stark.framework.service.scan

import android.app.Activity
import com.bytedance.ies.stark.framework.service.IAutoService

interface IInnerScanService : IAutoService {
    fun openScan(context: Activity?, onQrcodeParsed: (String) -> Unit)
}
