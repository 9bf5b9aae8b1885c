/*
 * Builds Argus delegates. Each creator first checks the repository's disabled flag and returns
 * null when it is set; otherwise it makes sure ArgusInitializer has run before constructing
 * anything. Web and Lynx delegates take an optional container delegate as listener and are then
 * attached to their view.
 */
package com.bytedance.ies.argus.api

import android.webkit.WebView
import com.bytedance.ies.argus.repository.ArgusRepository
import com.zenlafen.tasm.LynxView

/**
 * @Desc Container工程方法(工厂方法)
 */
object ArgusContainerFactory {

    fun createDelegate(): ArgusContainerDelegate? {
        if (isArgusDisabled()) {
            return null
        }

        ArgusInitializer.instance.ensureInitialized()
        return ArgusContainerDelegate()
    }

    fun createWebViewContainer(delegate: ArgusContainerDelegate?, view: WebView?): ArgusWebDelegate? {
        if (isArgusDisabled()) {
            return null
        }

        ArgusInitializer.instance.ensureInitialized()
        val webDelegate = ArgusWebDelegate().setListener(delegate)
        webDelegate.attachView(view)
        return webDelegate
    }

    fun createLynxViewContainer(delegate: ArgusContainerDelegate?, view: LynxView?): ArgusLynxDelegate? {
        if (isArgusDisabled()) {
            return null
        }

        ArgusInitializer.instance.ensureInitialized()
        val lynxDelegate = ArgusLynxDelegate().setListener(delegate)
        lynxDelegate.attachView(view)
        return lynxDelegate
    }

    /**
     * This is read on every call, so a change in repository state affects the next creation.
     */
    private fun isArgusDisabled() = ArgusRepository.instance.getState().disabled

}
