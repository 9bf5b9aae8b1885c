// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.container.ui): the default container activity's controller. It opens the intent's Lynx card in the given view, joins it to the bridge, and sends the card's page the container's events: viewAppeared and viewDisappeared as the activity resumes and pauses, keyboardStatusChange as the keyboard shows or hides, containerShouldClose on back.
package com.bytedance.android.anniex.container.ui

import android.content.Intent
import android.content.MutableContextWrapper
import android.net.Uri
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.android.anniex.container.KeyboardStatusChangeEvent
import com.bytedance.android.anniex.container.SystemBackEvent
import com.bytedance.android.anniex.container.ViewAppearedEvent
import com.bytedance.android.anniex.container.ViewDisappearedEvent
import com.bytedance.android.anniex.lynx.LynxContainer
import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import com.bytedance.sdk.xbridge.cn.platform.lynx.LynxBridge
import com.zenlafen.tasm.LynxView
import org.json.JSONObject

class AnnieXController {
    var container: LynxContainer? = null
        private set
    private var activity: AppCompatActivity? = null

    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> send(ViewAppearedEvent())
            Lifecycle.Event.ON_PAUSE -> send(ViewDisappearedEvent())
            else -> Unit
        }
    }

    /** Opens the card that the intent's URI names (its surl, url or bundle parameter) in the view [containerId]. */
    fun setup(activity: AppCompatActivity, intent: Intent, containerId: Int) {
        val uri = intent.data ?: return
        this.activity = activity
        val lynxView = LynxView(activity)
        lynxView.renderTemplateUrl(templateUrl(uri), uri.getQueryParameter("initial_data"))
        activity.findViewById<ViewGroup>(containerId).addView(lynxView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container = LynxContainer().apply {
            context = MutableContextWrapper(activity)
            this.lynxView = lynxView
            lynxBridge = LynxBridge(Integer.toHexString(System.identityHashCode(this)), lynxView, activity)
        }
        activity.lifecycle.addObserver(observer)
        var keyboardHeight = 0
        ViewCompat.setOnApplyWindowInsetsListener(lynxView) { view, insets ->
            // The page hears the keyboard's height in dp each time it changes; 0 when it hides.
            val height = if (insets.isVisible(WindowInsetsCompat.Type.ime())) insets.getInsets(WindowInsetsCompat.Type.ime()).bottom else 0
            if (height != keyboardHeight) {
                keyboardHeight = height
                send(KeyboardStatusChangeEvent(JSONObject().put("visible", height != 0).put("height", (height / view.resources.displayMetrics.density).toInt())))
            }
            insets
        }
    }

    private fun templateUrl(uri: Uri): String =
        listOf("surl", "url", "bundle").firstNotNullOfOrNull { name -> uri.getQueryParameter(name)?.takeIf { it.isNotEmpty() } } ?: uri.toString()

    private fun send(event: BridgeEvent) {
        container?.lynxBridge?.sendEvent(event)
    }

    /** Tells the page that the user pressed back, then closes the container. */
    fun onBackPressed() {
        send(SystemBackEvent("containerShouldClose", true))
        activity?.finish()
    }

    /** The container runs no exit transition, so finishing needs nothing more. */
    fun onFinish() = Unit

    fun release() {
        activity?.lifecycle?.removeObserver(observer)
        activity = null
        container = null
    }
}
