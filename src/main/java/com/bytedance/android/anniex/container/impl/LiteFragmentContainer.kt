/*
 * Wraps a lite container that is shown as a dialog fragment. It builds a LiteContainer from the
 * builder and lazily creates one AnnieXLiteFragment attached to it. It shows that fragment only
 * when the builder's context is a FragmentActivity. Unlike the other wrappers, openSchema goes to
 * the fragment rather than the container, so it does nothing before the fragment exists.
 */
package com.bytedance.android.anniex.container.impl

import android.content.Context
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.android.anniex.base.builder.LiteContainerBuilder
import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.android.anniex.base.container.api.LiteContainerApi
import com.bytedance.android.anniex.base.container.listener.ContainerListener
import com.bytedance.android.anniex.lite.AnnieXLiteFragment
import com.bytedance.android.anniex.lite.container.LiteContainer
import com.bytedance.frameworks.apm.trace.MethodCollector

class LiteFragmentContainer(builder: LiteContainerBuilder) : AbstractContainer(), LiteContainerApi {

    private val builder: LiteContainerBuilder

    private val container: LiteContainer

    private var listener: ContainerListener?

    private var context: Context?

    @JvmField
    var fragment: AnnieXLiteFragment? = null

    init {
        MethodCollector.i(50882)
        this.builder = builder
        this.container = LiteContainer(builder)
        this.listener = builder.listener
        this.context = builder.context
        MethodCollector.o(50882)
    }

    override fun getContainer(): ContainerInterface = container

    override fun getDialogFragment(): DialogFragment {
        // The fragment is created once; later calls reuse it, together with the listener captured
        // at construction.
        if (fragment == null) {
            fragment = AnnieXLiteFragment(builder).apply {
                attachContainer(container)
            }
            listener?.also {
                fragment?.setListener(it)
            }
        }
        return fragment as AnnieXLiteFragment
    }

    override fun show(tag: String?) {
        // A null context, or one that is not a FragmentActivity, makes show do nothing.
        context?.let { context ->
            if (context is FragmentActivity) {
                // showNow commits the fragment transaction synchronously and must run on the main
                // thread, so calls from other threads are posted through runOnUiThread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    getDialogFragment().also {
                        it.showNow(context.supportFragmentManager, tag)
                    }
                } else {
                    context.runOnUiThread {
                        getDialogFragment().also {
                            it.showNow(context.supportFragmentManager, tag)
                        }
                    }
                }
            }
        }
    }

    override fun openSchema(schema: String) {
        fragment?.openSchema(schema, null)
    }
}
