package com.bytedance.ies.stark.framework.service.remote

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

/**
 * Two connections are managed here: the event bus socket (connect, connected, sendMessage) and the
 * debug router socket (connectDebugRouter, debugRouterConnected). sendData with isDebugRouter
 * chooses between them. Message listeners are registered per event name, so removal needs the same
 * name and listener instance. Instance messages are keyed by view; unsubscribeAllInstanceMessages
 * drops every subscription of one view. Session ids map views to Int and back, and
 * getViewBySessionId returns null when no view matches.
 */
interface IRemoteService : IAutoService {

    /**
     * Whether the socket of remote is connected.
     */
    fun connected(): Boolean

    /**
     * Connect remote event bus server.
     */
    fun connect()

    /**
     * Disconnect remote event bus server.
     */
    fun disconnect()

    /**
     * Join room.
     */
    fun joinRoom()

    /**
     * Leave room.
     */
    fun leaveRoom()

    /**
     * Whether the room is empty.
     */
    fun isRoomEmpty(): Boolean

    /**
     * Gets remote server url
     */
    fun getServerUrl(): String

    /**
     * Sends message to remote server
     */
    fun sendMessage(eventName: String, message: Any): Boolean

    /**
     * Get app info
     */
    fun getAppInfo(): AppInfo

    /**
     * Adds remote message listener for event
     */
    fun addMessageListener(eventName: String, listener: IRemoteMessageListener)

    /**
     * Removes remote message listener for event
     */
    fun removeMessageListener(eventName: String, listener: IRemoteMessageListener)

    /**
     * Adds remote message handler
     */
    fun addMessageHandler(handler: IRemoteMessageHandler)

    /**
     * Sends xdb message to websocket server
     */
    fun sendXDBMessage(eventName: String, message: Any): Boolean

    /**
     * Whether the debug router socket of remote is connected.
     */
    fun debugRouterConnected(): Boolean

    /**
     * Connect remote debug router server by user specified url.
     */
    fun connectDebugRouter(url: String): Boolean

    /**
     * Sets debug router info
     */
    fun setDebugRouterInfo(info: Map<String, String>)

    /**
     * Adds debug router state listener
     */
    fun addDebugRouterStateListener(listener: IRemoteMessageListener)

    /**
     * Removes debug router state listener
     */
    fun removeDebugRouterStateListener(listener: IRemoteMessageListener)

    /**
     * Sends data to websocket server
     */
    fun sendData(eventName: String, data: JSONObject): Boolean

    /**
     * Sends data to websocket server
     */
    fun sendData(eventName: String, data: JSONObject, isDebugRouter: Boolean): Boolean

    /**
     * Sends instance message to target view
     */
    fun sendInstanceMessage(messageKey: String, data: JSONObject, view: View)

    /**
     * Sends instance message by instance tag and view
     */
    fun sendInstanceMessage(messageKey: String, instanceTag: String, view: View)

    /**
     * Sends global message
     */
    fun sendGlobalMessage(messageKey: String, data: JSONObject)

    /**
     * Subscribes instance message of view by message key
     */
    fun subscribeInstanceMessage(view: View, messageKey: String, listener: IRemoteMessageListener)

    /**
     * Unsubscribes instance message of view by message key and listener
     */
    fun unsubscribeInstanceMessage(view: View, messageKey: String, listener: IRemoteMessageListener)

    /**
     * Unsubscribes instance messages of view by message key
     */
    fun unsubscribeInstanceMessages(view: View, messageKey: String)

    /**
     * Unsubscribes all remote message by instance view
     */
    fun unsubscribeAllInstanceMessages(view: View)

    /**
     * Gets debug router server url
     */
    fun getDebugRouterServerUrl(): String?

    /**
     * Get unique instance id by view instance
     */
    fun getSessionIdByView(v: View): Int

    /**
     * Get view by session id
     */
    fun getViewBySessionId(sessionId: Int): View?

}
