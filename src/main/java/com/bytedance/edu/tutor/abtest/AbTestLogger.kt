/*
 * Puts this install into one of two A/B versions, stores the choice through PrivacyPrefs so it
 * stays fixed, and sends that version with the login test event.
 */
package com.bytedance.edu.tutor.abtest

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import org.json.JSONObject
import java.security.SecureRandom

object AbTestLogger {

    // 初始化时即确定并保存版本号
    init {
        randomVersion()
    }

    // 随机日志版本号
    fun randomVersion(): Int {
        var version = PrivacyPrefs.getAbVersion()
        // A stored value of -1 means no version yet, so nextInt(2) draws 0 or 1 and saves it, and
        // each later call returns that same value.
        if(version == -1) {
            version = SecureRandom().nextInt(2)
            PrivacyPrefs.setAbVersion(version)
        }
        return version
    }

    // 上报登录AB事件
    fun reportLoginTest() {
        val params = JSONObject()
        params.put("ab_test", "login_test")
        params.put("ab_version", randomVersion());
        TutorEventTracker.trackEvent("ab_test_log", params)
    }
}
