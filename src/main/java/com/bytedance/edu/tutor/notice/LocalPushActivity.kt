/*
 * Reads the notice id, scheme and content extras. When a scheme is present, it tracks a
 * click_button event, calls i.a with the scheme and marks the notice read, then finishes without
 * any layout.
 */
package com.bytedance.edu.tutor.notice

import android.app.Activity
import android.os.Bundle
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.TutorUnreadManager
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.router.i
import org.json.JSONObject

/**
 * 本地推送Activity
 * 用于处理本地推送的点击，上报事件并跳转到对应页面
 */
class LocalPushActivity: Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AsyncRunner.execute {
            // A missing extra gives 0 and a null intent gives null. In either case the takeIf
            // below skips markReadByNoticeId.
            val noticeId = intent?.getLongExtra("notice_id", 0L)
            val openScheme = intent?.getStringExtra("open_schema")
            val content = intent?.getStringExtra("content")
            if (openScheme != null) {
                val params = JSONObject().apply {
                    put("item_type", "instant_message")
                    put("text", content)
                    put("button_type", "instant_message_click")
                }
                TutorEventTracker.trackEvent("click_button", params)
                i.a(this, openScheme)
                    .a()

                // 标记已读
                noticeId?.takeIf { it > 0 }?.let { TutorUnreadManager.markReadByNoticeId(it) }
            }
            // finish is inside the block, so the activity closes only after the work has run,
            // including when no scheme was passed.
            finish()
        }
    }

}
