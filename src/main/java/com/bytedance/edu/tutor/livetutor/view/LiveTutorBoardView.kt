/*
 * Hosts a Bullet container and relays its load start, success and failure callbacks to every
 * BoardLoadListener on the ancestor ListenerNodes of node. Each override first runs the base
 * handling and writes a log line, then walks the parent chain. loadUriWithBundle loads a URI with
 * an optional bundle, passing null as the third argument.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import en.Logger
import loader.LoadSuccessInfo
import vm.ListenerNode
import xm.BoardLoadListener

class LiveTutorBoardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : BulletContainerView(context, attributeSet, defStyle) {

    override fun onLoadStart(uri: Uri, container: IBulletContainer?) {
        super.onLoadStart(uri, container)
        Logger.info("LiveTutorBoardView", "onLoadStart: $uri")
        // The walk starts at node's parent and climbs to the root, notifying matching listeners at
        // every level.
        var current = node.parent()
        while (current != null) {
            for (item in current.listeners()) {
                (item as? BoardLoadListener)?.onBoardLoadStart(uri, container)
            }
            current = current.parent()
        }
    }

    override fun onLoadUriSuccess(uri: Uri, info: LoadSuccessInfo?) {
        super.onLoadUriSuccess(uri, info)
        Logger.info("LiveTutorBoardView", "onLoadUriSuccess: $uri")
        var current = node.parent()
        while (current != null) {
            for (item in current.listeners()) {
                (item as? BoardLoadListener)?.onBoardLoadSuccess(uri, info)
            }
            current = current.parent()
        }
    }

    override fun onLoadFail(uri: Uri, e: Throwable) {
        super.onLoadFail(uri, e)
        // The failure is logged with its throwable, then the same throwable is passed on to the
        // listeners.
        Logger.error("LiveTutorBoardView", "onLoadFail: $uri, $e")
        var current = node.parent()
        while (current != null) {
            for (item in current.listeners()) {
                (item as? BoardLoadListener)?.onBoardLoadFail(uri, e)
            }
            current = current.parent()
        }
    }

    fun loadUriWithBundle(uri: Uri, bundle: Bundle?) {
        super.loadUri(uri, bundle, null)
    }

    /**
     * The three callbacks read only this node's parent chain, so BoardLoadListener instances must
     * be registered on its ancestors, not on this node.
     */
    val node = ListenerNode(this)

    companion object

}
