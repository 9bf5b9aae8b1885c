/*
 * Shows the update prompt as a full-width dialog that back presses and outside taps cannot close,
 * and it reports its own display and clicks to EventLogger. A caller creates it, sets callbacks,
 * then calls bindVersion, which fills the text, wires the main and close buttons and logs the show
 * event; setProgress then takes download percentages. The main button reads its own label to pick
 * a path. While it shows the install text it runs onInstallClick; after setProgress reaches 100
 * and relabels it, a click asks the UpdateServiceHot from ServiceLocator to reinstall. show,
 * dismiss and cancel log and drop any Throwable.
 */
package com.bytedance.edu.tutor.update

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.edu.tutor.EventLogger
import com.bytedance.edu.tutor.logging.AppLogger
import com.bytedance.edu.tutor.middleware.update.architecture.NewVersion
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateDialog
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateServiceHot
import com.bytedance.edu.tutor.views.clicks
import com.bytedance.edu.tutor.views.hide
import com.bytedance.edu.tutor.views.show
import com.bytedance.news.common.service.manager.extension.ServiceLocator
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.BaseDialog
import org.json.JSONObject

class TutorUpdateDialogHot(context: Context) : BaseDialog(context, 2131886735), UpdateDialog {

    /**
     * Both callbacks are read only when a click happens, so setCallbacks may run before or after
     * bindVersion. A null callback means the click only logs its event.
     */
    var onInstallClick: (() -> Unit)? = null
    var onLaterClick: (() -> Unit)? = null

    init {
        setContentView(2131624665)
        // Lets long release notes scroll inside the text view instead of growing the dialog.
        findViewById<TextView>(R.id.tv_content)?.movementMethod = ScrollingMovementMethod.getInstance()
        setupWindow()
    }

    private fun setupWindow() {
        // Back presses and outside taps are ignored, so only the close button or code can end the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window!!.apply {
            // A BitmapDrawable with no bitmap draws nothing, so the window background stays
            // transparent around the layout.
            setBackgroundDrawable(BitmapDrawable())
            setWindowAnimations(2131886946)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun dismiss() {
        // Any Throwable from the framework call is logged under the dialog's tag and dropped, so
        // callers never see a failure here.
        try {
            super.dismiss()
        } catch (e: Throwable) {
            AppLogger.e("TutorUpdateDialog", "dismiss:$e")
        }
    }

    override fun cancel() {
        try {
            super.cancel()
        } catch (e: Throwable) {
            AppLogger.e("TutorUpdateDialog", "cancel:$e")
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Throwable) {
            AppLogger.e("TutorUpdateDialog", "show:$e")
        }
    }

    override fun bindVersion(newVersion: NewVersion): UpdateDialog {
        // 设置内容
        val content = if (newVersion.content.isNullOrEmpty()) "有新功能需要更新，建议升级" else newVersion.content
        findViewById<TextView>(R.id.tv_content)?.text = content

        // 设置按钮点击
        val btn = findViewById<TutorButton>(R.id.tv_btn)
        btn.clicks {
            // The label selects the action. The install literal means the first download has not
            // finished, so the caller's install callback runs and the status text changes. Any
            // other label, such as the one setProgress sets at 100, triggers a reinstall through
            // the service.
            if ("立即升级" == btn.text) {
                onInstallClick?.invoke()
                findViewById<TextView>(R.id.tv_progress)?.text = "下载中"
            } else {
                // The service is looked up on each click; if it is absent, the click only logs.
                val serviceHot: UpdateServiceHot? = ServiceLocator.getService(UpdateServiceHot::class)
                serviceHot?.tryInstall()
            }
            // Both branches log the same upgrade_now button type.
            EventLogger.logEvent("click_button", JSONObject().apply {
                put("item_type", "version_upgrade_popup")
                put("is_forced", if (newVersion.force) "1" else "0")
                put("button_type", "upgrade_now")
            })
        }

        // 设置是否强制升级
        if (newVersion.force) {
            // 隐藏关闭按钮
            findViewById<ImageView>(R.id.iv_close)?.hide()
        } else {
            // 显示关闭按钮
            findViewById<ImageView>(R.id.iv_close)?.show()
        }

        // 设置关闭按钮
        findViewById<ImageView>(R.id.iv_close)?.clicks {
            // The later callback runs before dismiss, and any dismiss failure is swallowed.
            onLaterClick?.invoke()
            dismiss()
            
            // 记录点击事件
            EventLogger.logEvent("click_button", JSONObject().apply {
                put("item_type", "version_upgrade_popup")
                put("is_forced", if (newVersion.force) "1" else "0")
                put("button_type", "not_now")
            })
        }

        // 记录展示事件
        EventLogger.logEvent("item_show", JSONObject().apply {
            put("item_type", "version_upgrade_popup")
            put("is_forced", if (newVersion.force) "1" else "0")
        })

        // Returns the same instance so calls can be chained.
        return this
    }

    override fun setCallbacks(onInstall: (() -> Unit)?, onLater: (() -> Unit)?): UpdateDialog {
        this.onInstallClick = onInstall
        this.onLaterClick = onLater
        return this
    }

    override fun setProgress(i: Int): UpdateDialog {
        // The value goes straight to the bar. Only an exact 100 relabels: a sequence like 99 then
        // 101 never switches to the reinstall label.
        findViewById<ProgressBar>(R.id.progress)?.progress = i
        if (i == 100) {
            // Runs on the bar's UI thread about 2000 ms later. Each call with 100 posts another
            // relabel.
            findViewById<ProgressBar>(R.id.progress)?.postDelayed({
                findViewById<TextView>(R.id.tv_progress)?.text = "发现新版本"
                findViewById<TutorButton>(R.id.tv_btn)?.text = "重新安装"
            }, 2000)
        }
        return this
    }


}
