/*
 * Delivers named events to registered views. Views subscribe per event name, and publishing looks
 * up the subscribers and hands each one a success response built by the JSB service. Registration
 * and removal run under the map's lock, while publishing copies or searches the set under that
 * lock and then posts outside it. When the service is unavailable, publishing does nothing.
 */
package com.bytedance.ies.stark.core.jsb

import android.view.View
import com.bytedance.ies.stark.framework.service.ServiceManager
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Collections

object HDTBridgeEventCenter {
    private val jsbService by lazy { ServiceManager.getService(IJsbService::class.java) }

    /**
     * Keys are event names. Each view is identified by its hashCode alone and held weakly, so
     * being registered does not keep it alive. The inner sets are used under the outer map's lock.
     */
    private val listenerMap =
        Collections.synchronizedMap(mutableMapOf<String, MutableSet<Pair<Int, WeakReference<View>>>>())

    /**
     * A null view registers nothing, and a view whose hashCode is already in the event's set
     * returns early, so registering it again still leaves one entry.
     */
    fun addListenerViewForEvent(eventName: String, listenerView: View?) {
        synchronized(listenerMap) {
        var value = listenerMap[eventName] ?: mutableSetOf()
        listenerView?.let {
            val tempPair = listenerView.hashCode() to WeakReference(listenerView)
            for (pair in value) {
                if (pair.first == tempPair.first) {
                    return
                }
            }
            value.add(tempPair)
            listenerMap[eventName] = value
        }
        }
    }

    fun publishEvent(event: String, data: JSONObject?) {
        if (listenerMap.contains(event)) {
            listenerMap[event]?.let { pairSet ->
                synchronized(listenerMap) { pairSet.toList() }.forEach {
                    val response = jsbService?.buildSuccessfulResponse(data, "")
                    jsbService?.postEvent(it.second.get(), event, response)
                }
            }
        }
    }

    fun publishEventToView(event: String, bindView: View?, data: JSONObject?) {
        if (bindView == null) {
            return
        }
        if (listenerMap.contains(event)) {
            listenerMap[event]?.let { pairSet ->
                val tempPair = synchronized(listenerMap) { pairSet.lastOrNull { it.first == bindView.hashCode() } }
                tempPair?.let {
                    val response = jsbService?.buildSuccessfulResponse(data, "")
                    jsbService?.postEvent(bindView, event, response)
                }
            }
        }
    }

    /**
     * Removes the view from every event's set and leaves any emptied sets in the map.
     */
    fun removeViewFromMap(bindView: View?) {
        bindView?.let { itView ->
            synchronized(listenerMap) {
                listenerMap.entries.forEach { mapEntry ->
                    // removeAll avoids changing the set while iterating over it
                    mapEntry.value.removeAll { it.first == itView.hashCode() }
                }
            }
        }
    }
}
