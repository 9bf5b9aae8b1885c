// Stand-in for the praise-dialog library (com.bytedance.praisedialoglib.manager): keeps the host's callbacks and config, and shows the host's dialog with a listener that reports events, opens the store or the feedback page.
package com.bytedance.praisedialoglib.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.praisedialoglib.b.PraiseDialogListener
import com.bytedance.praisedialoglib.callback.PraiseDialogCallback
import org.json.JSONObject

class PraiseDialogLibManager private constructor() {
    var application: Application? = null
        private set
    var callback: PraiseDialogCallback? = null
        private set

    fun init(callback: PraiseDialogCallback, application: Application) {
        this.callback = callback
        this.application = application
    }

    companion object {
        private val instance = PraiseDialogLibManager()
        @JvmStatic
        fun getInstance() = instance
    }
}

class PraiseDialogConfigManager private constructor() {
    var appData: JSONObject? = null
        private set

    fun setAppData(data: JSONObject) {
        appData = data
    }

    /** The host's dialog; the library hands it a listener for the dialog's events. */
    var showDialogCallback: ((PraiseDialogListener) -> Unit)? = null
    /** Markets in the order given by the app data's "app_market_order", "|"-separated. */
    val marketOrder: String?
        get() = appData?.optString("app_market_order")?.takeIf { it.isNotEmpty() }

    companion object {
        private val instance = PraiseDialogConfigManager()
        @JvmStatic
        fun getInstance() = instance
    }
}

/** Shows the dialog after the delay when the host's condition is enabled; the middle-platform check is not rebuilt. */
class PraiseDialogShower private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun showDialog(uid: Long, delayMillSec: Long, context: Context?, from: String) {
        val callback = PraiseDialogLibManager.getInstance().callback ?: return
        if (!callback.getConditionCallback().isEnabled()) return
        handler.postDelayed({
            val show = PraiseDialogConfigManager.getInstance().showDialogCallback ?: return@postDelayed
            show(Listener(callback, from))
        }, delayMillSec)
    }

    private class Listener(val callback: PraiseDialogCallback, val from: String) : PraiseDialogListener {
        private val host = callback.getHostCallback()

        private fun event(item: String) = host.onEvent(item, JSONObject().put("trigger", from))

        override fun onDialogShow() = event("evaluate_pop_show")

        override fun onPrimaryClick() {
            event("evaluate_pop_good")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.getPackageName()))
            callback.getAppStoreCallback().startActivity(host.getTopActivity(), intent)
        }

        override fun onSecondaryClick() {
            event("evaluate_pop_bad")
            host.openFeedback(host.getTopActivity(), PraiseDialogConfigManager.getInstance().appData?.optString("market_feedback_url"))
        }

        override fun onCloseClick() = event("evaluate_pop_close")
    }

    companion object {
        private val instance = PraiseDialogShower()
        @JvmStatic
        fun getInstance() = instance
    }
}
