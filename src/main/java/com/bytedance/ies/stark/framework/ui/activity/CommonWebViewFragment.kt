/*
 * Shows a BaseWebView as the fragment's view and puts each finished page's title on the host
 * activity's title bar. Work that needs the view goes through runOnInit. It is queued until
 * onViewCreated loads the "url" argument and then runs and clears the queue, and runs at once
 * after that. canGoBack and goBack let the hosting activity send back presses into web history.
 */
package com.bytedance.ies.stark.framework.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bytedance.ies.stark.core.jsb.IBridgeMethod
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.ui.BaseDebugActivity
import com.bytedance.ies.stark.framework.ui.BaseWebView
import com.bytedance.ies.stark.framework.ui.TitleBar

/**
 * 公用的WebViewFragment
 */
class CommonWebViewFragment : Fragment() {

    private val initRunnableList: MutableList<Runnable> = mutableListOf()
    /**
     * Set in onViewCreated and never reset, so later runOnInit calls run immediately.
     */
    private var isViewCreated: Boolean = false
    lateinit var webView: BaseWebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        webView = BaseWebView(Stark.getApplication()!!).apply {
            // getTitleBar is null when the host is not a BaseDebugActivity, and then the title is
            // left unchanged.
            runAfterPageFinished { webView, url ->
                getTitleBar()?.setTitle(webView?.title.toString())
            }
        }
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        arguments?.getString("url")?.let {
            webView.loadUrl(it)
        }
        // The url load is started before queued work runs, so bridge methods queued earlier are
        // added after loadUrl.
        initRunnableList.forEach { it.run() }
        initRunnableList.clear()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    fun runOnInit(runnable: Runnable) {
        if (isViewCreated) {
            runnable.run()
        } else {
            initRunnableList.add(runnable)
        }
    }

    fun getTitleBar(): TitleBar? {
        return (activity as? BaseDebugActivity)?.mTitleBar
    }

    /**
     * webView is lateinit, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun addBridgeMethod(method: IBridgeMethod) {
        runOnInit {
            webView.addBridgeMethod(method)
        }
    }

    fun canGoBack(): Boolean = webView.canGoBack()

    fun goBack() {
        webView.goBack()
    }
}
