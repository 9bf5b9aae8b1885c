/*
 * Hosts one AnnieXLynxView per RecyclerView holder, created on the first bindData and reused on
 * later binds. The holder registers an observer on the given Lifecycle as soon as it is built.
 * ON_RESUME and ON_PAUSE are forwarded to the view only after it exists, and ON_DESTROY runs
 * destroy(). destroy() tears down the view and unregisters the observer.
 */
package com.bytedance.stark.plugin.bullet.anniex.test

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.anniex.b.AnnieXLynxFactory
import com.bytedance.android.anniex.e.CardData
import com.bytedance.android.anniex.g.AnnieXLynxView
import com.bytedance.android.anniex.g.LynxLoadListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.a.a.BundleParams
import com.bytedance.stark.plugin.bullet.databinding.XdebuggerBulletAnnieCardBinding
import com.zenlafen.tasm.TemplateBundle

/**
 * The binding is inflated with attachToParent false because RecyclerView attaches the item root
 * itself. reuseMode only matters from the second bindData onward.
 */
class AnnieXCardViewHolder(
    val layoutInflater: LayoutInflater,
    val parent: ViewGroup,
    private val templateBundle: TemplateBundle? = null,
    private val binding: XdebuggerBulletAnnieCardBinding = XdebuggerBulletAnnieCardBinding.inflate(
        layoutInflater,
        parent,
        false
    ),
    private val reuseMode: Int = 0,
    private val lifeCycle: Lifecycle
) : RecyclerView.ViewHolder(binding.root) {

    companion object {

    }

    /**
     * This is assigned only inside bindData, so every other use first checks isInitialized.
     */
    lateinit var lynxView: AnnieXLynxView

    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            MethodCollector.i(51031)
            // Lifecycle events can arrive before any bind, and this check avoids touching an
            // unassigned lateinit.
            if (this@AnnieXCardViewHolder::lynxView.isInitialized) {
                lynxView.resume()
            }
            MethodCollector.o(51031)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            MethodCollector.i(51112)
            if (this@AnnieXCardViewHolder::lynxView.isInitialized) {
                lynxView.pause()
            }
            MethodCollector.o(51112)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            MethodCollector.i(51181)
            // This goes through destroy(), which also removes this observer, so no later events
            // reach the holder.
            destroy()
            MethodCollector.o(51181)
        }

    }

    init {
        lifeCycle.addObserver(lifecycleObserver)
    }

    fun bindData(data: CardData) {
        MethodCollector.i(51107)
        val lynxLoadListener = object : LynxLoadListener {
            override fun onLoadFail(uri: Uri, e: Throwable) {
                MethodCollector.i(50984)
                super.onLoadFail(uri, e)
                Toast.makeText(layoutInflater.context, "加载失败", Toast.LENGTH_LONG).show()
                MethodCollector.o(50984)
            }

            override fun onLoadFailed(view: AnnieXLynxView?, message: String?) {
                MethodCollector.i(51022)
                super.onLoadFailed(view, message)
                Toast.makeText(layoutInflater.context, "加载失败", Toast.LENGTH_LONG).show()
                MethodCollector.o(51022)
            }

            override fun onTemplateReady(resFrom: String, fromCache: Boolean) {
                MethodCollector.i(51101)
                super.onTemplateReady(resFrom, fromCache)
                MethodCollector.o(51101)
            }
        }
        // On the first bind the view is created, attached, prepared and then loaded, in that
        // order.
        if (!this::lynxView.isInitialized) {
            val context = layoutInflater.context
            lynxView = AnnieXLynxFactory.create(context, data)
            // -2 is WRAP_CONTENT for both width and height.
            binding.root.addView(lynxView, ViewGroup.LayoutParams(-2, -2))
            lynxView.prepare()
            // A template bundle is handed over through BundleParams, keyed by the TemplateBundle
            // class.
            if (templateBundle != null) {
                val param = BundleParams()
                param.put(TemplateBundle::class.java, templateBundle)
                lynxView.load(data, param, lynxLoadListener)
            } else {
                lynxView.load(data, null, lynxLoadListener)

                // Init data is pushed only on the path without a bundle, and only when it is
                // enabled and non-null.
                if (data.enableInitData && data.initData != null) {
                    lynxView.updateInitData(data)
                }
            }
        } else {
            // Later binds pick the load call by reuseMode: 0 calls load, 1 calls
            // reuseOrRecreateLoad, and any other value calls reuseLoad. For example, the default 0
            // always does a plain load.
            when (reuseMode) {
                0 -> {
                    lynxView.load(data, listener = lynxLoadListener)
                }
                1 -> {
                    lynxView.reuseOrRecreateLoad(data, listener = lynxLoadListener)
                }
                else -> {
                    lynxView.reuseLoad(data, listener = lynxLoadListener)
                }
            }
        }
        MethodCollector.o(51107)
    }

    fun destroy() {
        // Any throwable from the view's destroy is swallowed, so removing the observer still runs.
        // A holder that was never bound only unregisters.
        if (this::lynxView.isInitialized) {
            try {
                lynxView.destroy()
            } catch (t: Throwable) {
                // 忽略销毁时的异常
            }
        }
        lifeCycle.removeObserver(lifecycleObserver)
    }

    fun onMovedToRecycle() {
    }

}
