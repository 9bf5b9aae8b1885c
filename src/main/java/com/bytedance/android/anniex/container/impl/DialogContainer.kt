/*
 * Wraps a dialog-style container. The constructor picks a lite or standard host from the builder.
 * getDialogFragment lazily builds one AnnieXDialog bound to that host, the builder bundle and the
 * listener. show builds or reuses that dialog and shows it on the builder activity's fragment
 * manager, while openSchema reaches the host through the base class.
 */
package com.bytedance.android.anniex.container.impl

import androidx.fragment.app.DialogFragment
import com.bytedance.android.anniex.base.builder.DialogContainerBuilder
import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.android.anniex.base.container.DialogHost
import com.bytedance.android.anniex.base.container.api.DialogContainerApi
import com.bytedance.android.anniex.base.container.listener.DialogListener
import com.bytedance.android.anniex.container.StandardContainer
import com.bytedance.android.anniex.container.ui.AnnieXDialog
import com.bytedance.android.anniex.lite.container.LiteDialogHost
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.base.BulletRouter

class DialogContainer(builder: DialogContainerBuilder) : AbstractContainer(), DialogContainerApi {

    private val builder: DialogContainerBuilder

    private val container: DialogHost

    private var listener: DialogListener?

    private var dialog: AnnieXDialog? = null

    init {
        MethodCollector.i(50851)
        this.builder = builder
        // builder.isLite chooses the host type once; because container is a val, it cannot change
        // after construction.
        container = if (builder.isLite) {
            LiteDialogHost(builder)
        } else {
            StandardContainer(builder)
        }
        listener = builder.listener
        MethodCollector.o(50851)
    }

    override fun getDialogFragment(): DialogFragment {
        MethodCollector.i(50881)
        // trackOpen runs on every call, including calls made by show and calls that reuse the
        // cached dialog.
        trackOpen(builder.bundle)

        container.getSystemContext()?.let {
            BulletRouter.attachContext(it)
        }

        // Only the first call creates the dialog, so the listener captured at construction is
        // attached exactly once and later calls return the same instance.
        if (dialog == null) {
            dialog = AnnieXDialog()
            dialog?.arguments = builder.bundle
            dialog?.attachContainer(container)
            listener?.also {
                dialog?.setListener(it)
            }
        }
        MethodCollector.o(50881)
        return dialog as DialogFragment
    }

    override fun getContainer(): ContainerInterface = container

    override fun show(tag: String?) {
        MethodCollector.i(50930)
        getDialogFragment().show(builder.activity.supportFragmentManager, tag)
        MethodCollector.o(50930)
    }
}
