// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.ui.common): the container activity. It loads the URI that opened it
// (a bullet or sslocal URI whose "url" param is the page) into a container view's WebView and tells its subclass each load step.
// A popup route (webview_popup) shows the page as a popup: over the lower part of the screen, the page below dimmed.
package com.bytedance.ies.bullet.ui.common

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.ies.bullet.core.a.a.b_2
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.service.base.utils.KitType
import com.bytedance.ies.bullet.service.schema.j

abstract class AbsBulletContainerActivity : AppCompatActivity() {
    var bulletContainerView: BulletContainerView? = null
    var rootContainer: ViewGroup? = null

    /** The session of the loaded page: u holds the page's global props (i), x its load settings (b: run setup off the main thread). */
    var bulletSession: Session? = null
        private set

    private var loadedUri: Uri? = null
    private var kitView: p? = null

    class Session(val u: Props, val x: LoadSettings)
    class Props(var i: Map<String, Any?>?)
    class LoadSettings(val b: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data ?: return
        bulletSession = Session(Props(null), LoadSettings(false))
        if (uri.host == "webview_popup") {
            if (Build.VERSION.SDK_INT >= 30) setTranslucent(true)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 7 / 10)
            window.setGravity(Gravity.BOTTOM)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        if (!isUriReady(uri)) {
            bulletContainerView = BulletContainerView(this)
        }
        bulletContainerView?.let { view -> if (view.parent == null) setContentView(rootContainer?.also { it.addView(view) } ?: view) }
        loadUri(uri, b_2(uri), intent.extras)
    }

    /** Whether the subclass has laid out its own container view for [uri]. */
    open fun isUriReady(uri: Uri): Boolean = false

    open fun loadUri(uri: Uri, schema: b_2?, bundle: Bundle?) {
        loadedUri = uri
        notifyLoadUri()
        val view = bulletContainerView ?: return onLoadFail(uri, IllegalStateException("no container view"))
        val kit = p(KitType.WEB, view)
        kitView = kit
        onKitViewCreate(uri, kit)
        onLoadModelSuccess(uri, kit, j(uri))
        val page = uri.getQueryParameter("url")
        if (page.isNullOrEmpty()) return onLoadFail(uri, IllegalArgumentException("no page url in $uri"))
        view.a(Uri.parse(page))
        onLoadUriSuccess(uri, kit)
    }

    fun getLoadedUri(): Uri? = loadedUri

    open fun notifyLoadUri() {}
    open fun onKitViewCreate(uri: Uri, kitView: p?) {}
    open fun onLoadModelSuccess(uri: Uri, kitView: p?, schemaModelUnion: j) {}
    open fun onLoadUriSuccess(uri: Uri, kitView: p?) {}
    open fun onLoadFail(uri: Uri, e: Throwable) {}
    open fun onKitViewDestroy(uri: Uri, kitView: p?, error: Throwable?) {}

    override fun onDestroy() {
        loadedUri?.let { onKitViewDestroy(it, kitView, null) }
        super.onDestroy()
    }
}
