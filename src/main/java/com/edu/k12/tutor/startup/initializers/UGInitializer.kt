/*
 * Startup task that reports one ug_device_info event describing the device and install, then
 * writes the same fields to a debug log. It does nothing when no device id is available.
 */
package com.edu.k12.tutor.startup.initializers

import android.os.Build
import com.bytedance.common.utility.d_2
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.lego.init.model.e
import com.bytedance.news.common.service.manager.lookup.a_2
import org.json.JSONObject
import java.net.URLEncoder

class UGInitializer : e() {

    public override fun run() {
        // A missing AppInfoService instance and a null id both become an empty string, which
        // triggers the early return.
        var did = a_2.a(AppInfoService::class)?.getDeviceId() ?: ""
        if (did.isEmpty()) return

        JSONObject().apply {
            // True when the device lists no 64-bit ABIs.
            put("support_cpu_32bit_only", Build.SUPPORTED_64_BIT_ABIS.isEmpty())
            // The model name is URL-encoded, so a space becomes a plus sign: "ABC 12" is sent as
            // "ABC+12".
            put("device_type", URLEncoder.encode(Build.MODEL, "UTF-8"))
            put("device_id", did)
            put("os_version", Build.VERSION.RELEASE)
            put("app_channel", a_2.a(AppInfoService::class)?.getChannel() ?: "")
            put("is_pad", PadAdapter.detectPad())
            put("is_tablet", d_2.b(AppContext.getApplication()))
        }.let {
            TutorEventTracker.trackEvent("ug_device_info", it)
        }

        // The log repeats the event fields except is_tablet; a null channel prints as null here,
        // though the event sent an empty string.
        Logger2.debug("UGInitializer","support_cpu_32bit_only:" + Build.SUPPORTED_64_BIT_ABIS.isEmpty() +
            " || device_type:" + URLEncoder.encode(Build.MODEL, "UTF-8") +
            " || device_id:" + did +
            " || os_version:" + Build.VERSION.RELEASE +
            " || app_channel:" + a_2.a(AppInfoService::class)?.getChannel() +
            " || is_pad:" + PadAdapter.detectPad()
        )
    }
}
