/*
 * Bridge method that checks a named permission and, when it is not yet held, asks the host to
 * request it, replying through a CompletionBlock. handle parses the name into Permission and sends
 * notification, location, photo album and plain permissions to separate paths, each with its own
 * result callback class. Notifications cannot be requested directly, so the method opens app
 * settings. It then waits for a pause/resume pair reported by LifecycleObserverAdapter before
 * re-checking. That flow keeps state in lastEvent and pendingCallback on the instance, so only one
 * notification request can be pending at a time.
 */
package com.bytedance.sdk.xbridge.cn.permission.idl_bridge

import android.Manifest
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.bytedance.sdk.xbridge.cn.common.permission.PermissionHelper
import com.bytedance.sdk.xbridge.cn.permission.base.AbstractPermissionMethod
import com.bytedance.sdk.xbridge.cn.permission.base.AbstractPermissionMethod.PermissionParams
import com.bytedance.sdk.xbridge.cn.permission.base.AbstractPermissionMethod.PermissionResult
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.utils.ActivityUtils
import com.bytedance.sdk.xbridge.cn.utils.HostDependUtils
import com.bytedance.sdk.xbridge.cn.permission.utils.AppSettingsIntentHelper

class XRequestPermissionMethod : AbstractPermissionMethod() {

    /**
     * Holds the previous ON_PAUSE or ON_RESUME seen by onLifecycleChanged. It is reset to null
     * once the pause→resume pair completes.
     */
    private var lastEvent: Lifecycle.Event? = null
    /**
     * Set by handle before opening settings, consumed and cleared by onLifecycleChanged. A second
     * notification request before the return from settings overwrites the first.
     */
    private var pendingCallback: CompletionBlock<PermissionResult>? = null

    /**
     * Each entry lists the manifest permissions checked and requested for it. PHOTOALBUM,
     * LOCATION, NOTIFICATION and FINE_LOCATION have dedicated branches in handle, so their lists
     * are not used by the generic path.
     */
    enum class Permission(val permission: List<String?>) {
        CAMERA(listOf(Manifest.permission.CAMERA)), MICROPHONE(listOf(Manifest.permission.RECORD_AUDIO)), PHOTOALBUM(
            emptyList()
        ),
        VIBRATE(listOf(Manifest.permission.VIBRATE)),
        READ_CALENDAR(listOf(Manifest.permission.READ_CALENDAR)), WRITE_CALENDAR(listOf(Manifest.permission.WRITE_CALENDAR)), CALENDAR(
            listOf(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
            )
        ),
        NOTIFICATION(listOf("")), LOCATION(PermissionHelper.getLocationPermissions()), FINE_LOCATION(
            PermissionHelper.getLocationPermissions()
        ),
        CONTACTS(listOf(Manifest.permission.READ_CONTACTS)), UNKNOWN(listOf(null));

        companion object {
            /**
             * Case-insensitive lookup: "camera" gives CAMERA. An unknown name such as "foo" makes
             * valueOf throw and yields UNKNOWN, and null yields UNKNOWN too.
             */
            fun fromName(name: String?): Permission {
                return try {
                    name?.uppercase()?.let { Permission.valueOf(it) } ?: UNKNOWN
                } catch (e: Exception) {
                    UNKNOWN
                }
            }
        }

    }

    /**
     * Returns "denied" only when PermissionHelper reports location as disabled. Otherwise it
     * returns "permitted" if the required grant is present (fine location for precise requests,
     * any location grant otherwise), and "undetermined" if not.
     */
    private fun checkPermissionStatus(context: Context, isMorePreciseRequest: Boolean): String {
        if (!PermissionHelper.isLocationEnabled(context)) {
            return "denied"
        } else {
            if (isMorePreciseRequest) {
                if (PermissionHelper.isFineLocationGranted(context)) {
                    return "permitted"
                }
            } else {
                if (PermissionHelper.isLocationGranted(context)) {
                    return "permitted"
                }
            }
            return "undetermined"
        }
    }

    /**
     * Never returns "denied". A null context, a thrown exception or disabled notifications all
     * yield "undetermined".
     */
    private fun checkNotificationStatus(context: Context?): String {
        var isNotify = false
        if (context == null) {
            return "undetermined"
        }
        try {
            isNotify = NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isNotify) {
            return "permitted"
        } else {
            return "undetermined"
        }
    }

    private fun openAppSettings(context: Context) {
        val intent = AppSettingsIntentHelper.createAppSettingsIntent(context)
        context.startActivity(intent)
    }

    /**
     * Only an ON_PAUSE followed by an ON_RESUME finishes the pending notification request; that is
     * the return from the settings screen. Other events are ignored and do not clear the stored
     * ON_PAUSE. The parameter lastEvent shadows the field, which is reached as this.lastEvent.
     */
    fun onLifecycleChanged(
        observer: LifecycleObserver,
        context: BridgeContext,
        lastEvent: Lifecycle.Event
    ) {
        when (lastEvent) {
            Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_PAUSE -> {
                // Example: settings opens → ON_PAUSE is stored. The user returns → ON_RESUME
                // arrives with ON_PAUSE stored, so the observer is removed and the status
                // re-checked. A lone ON_RESUME only stores itself.
                if (this.lastEvent == Lifecycle.Event.ON_PAUSE && lastEvent == Lifecycle.Event.ON_RESUME) {
                    this.lastEvent = null
                    val activity = context.ownerActivity
                    (activity as? FragmentActivity)?.lifecycle?.removeObserver(observer)
                    // ownerActivity may be null here, which makes the reported status
                    // "undetermined".
                    val status = checkNotificationStatus(activity)
                    pendingCallback?.let {
                        it.success(ModelFactory.create(PermissionResult::class).apply {
                            this.status = status
                            this.locationStatus = "unknown"
                        })
                    }
                    // Cleared so that later pause/resume cycles of the same activity deliver
                    // nothing more.
                    pendingCallback = null
                } else {
                    this.lastEvent = lastEvent
                }
            }
            else -> {}
        }
    }

    /**
     * Reading value builds the adapter on first use.
     */
    private fun getObserver(lazy: Lazy<LifecycleObserverAdapter>): LifecycleObserver = lazy.value

    override fun handle(
        bridgeContext: BridgeContext,
        params: PermissionParams,
        callback: CompletionBlock<PermissionResult>
    ) {
        // Lazy so an adapter is only built when the notification path needs an observer.
        val dummyObserver =
            lazy { LifecycleObserverAdapter(this@XRequestPermissionMethod, bridgeContext) }
        val permissionName = params.permission
        val permission = Permission.fromName(permissionName)

        // Unrecognised names end here with code -3 before any context is needed.
        if (permission == Permission.UNKNOWN) {
            // 如果是一个非法权限
            callback.fail(-3, "Illegal permission")
            return
        }

        val context = bridgeContext.ownerActivity
        if (context == null) {
            callback.fail(0, "Context not provided in host")
            return
        }

        if (permission == Permission.NOTIFICATION) {
            val notifyStatus = checkNotificationStatus(context)
            if (notifyStatus == "permitted") {
                callback.success(ModelFactory.create(PermissionResult::class).apply {
                    this.status = notifyStatus
                    this.locationStatus = "unknown"
                })
            } else {
                // Stored before settings opens so the resume handler can reply with the re-checked
                // status.
                pendingCallback = callback
                if (context is FragmentActivity) {
                    context.lifecycle.addObserver(getObserver(dummyObserver))
                }
                openAppSettings(context)
            }
        } else if (permission == Permission.LOCATION || permission == Permission.FINE_LOCATION) {
            // FINE_LOCATION asks for the precise check. LOCATION accepts any location grant.
            when (checkPermissionStatus(context, permission == Permission.FINE_LOCATION)) {
                "permitted" -> {
                    callback.success(ModelFactory.create(PermissionResult::class).apply {
                        this.status = "permitted"
                        this.locationStatus = getLocationStatus(context)
                    })
                }
                "denied" -> {
                    callback.success(ModelFactory.create(PermissionResult::class).apply {
                        this.status = "denied"
                        this.locationStatus = getLocationStatus(context)
                    })
                }
                else -> {
                    // Only the "undetermined" case prompts the user, through the host's location
                    // permission depend and a LocationPermissionGrantCallback.
                    val permissionDepend = HostDependUtils.getLocationPermissionDepend(bridgeContext)
                    permissionDepend?.requestPermission(
                        context, bridgeContext, name,
                        LocationPermissionGrantCallback(
                            callback,
                            this,
                            context,
                            permission
                        )
                    )
                }
            }
        } else if (permission == Permission.PHOTOALBUM) {
            // A missing accessLevel defaults to "readWrite" for both the grant check and the
            // permission list.
            val accessLevel = params.accessLevel ?: "readWrite"
            if (PermissionHelper.isAlbumPermissionGranted(context, accessLevel)) {
                callback.success(ModelFactory.create(PermissionResult::class).apply {
                    this.status = "permitted"
                    this.locationStatus = "unknown"
                })
            } else {
                val list: List<String?> = PermissionHelper.getAlbumPermissions(accessLevel)
                requestAlbumPermissions(bridgeContext, context, list, callback)
            }
        } else {
            val permissions = permission.permission
            // Null entries such as UNKNOWN's are dropped before the check. Without a permission
            // depend the result falls back to false, so the request path below runs.
            val isGranted = HostDependUtils.getPermissionDepend(bridgeContext)
                ?.isPermissionAllGranted(context, *permissions.filterNotNull().toTypedArray())
                ?: false
            if (isGranted) {
                callback.success(ModelFactory.create(PermissionResult::class).apply {
                    this.status = "permitted"
                    this.locationStatus = "unknown"
                })
            } else {
                requestPermissionsSimple(bridgeContext, context, permission.permission, callback)
            }
        }
    }

    /**
     * Fine takes precedence over coarse. "failed" means neither grant is present.
     */
    fun getLocationStatus(context: Context): String {
        return if (PermissionHelper.isFineLocationGranted(context)) {
            "fine"
        } else if (PermissionHelper.isCoarseLocationGranted(context)) {
            "coarse"
        } else {
            "failed"
        }
    }

    /**
     * Replies through AlbumPermissionCallback so the host's result gets the partial-access check
     * on newer Android versions.
     */
    private fun requestAlbumPermissions(
        bridgeContext: BridgeContext,
        context: Context,
        permissions: List<String?>,
        callback: CompletionBlock<PermissionResult>
    ) {
        // Resolves an Activity from the context for the host prompt. If none is found it returns
        // before any request is made.
        val hostActivity = ActivityUtils.getActivity(context) ?: return
        val permissionDepend = HostDependUtils.getPermissionDepend(bridgeContext)
        permissionDepend?.requestPermission(
            hostActivity,
            bridgeContext,
            name,
            permissions.filterNotNull().toTypedArray(),
            callback = AlbumPermissionCallback(permissionDepend, context, callback)
        )
    }

    /**
     * Same flow as requestAlbumPermissions, but the plain PermissionResultCallback maps the
     * outcome.
     */
    private fun requestPermissionsSimple(
        bridgeContext: BridgeContext,
        context: Context,
        permissions: List<String?>,
        callback: CompletionBlock<PermissionResult>
    ) {
        val hostActivity = ActivityUtils.getActivity(context) ?: return
        val permissionDepend = HostDependUtils.getPermissionDepend(bridgeContext)
        permissionDepend?.requestPermission(
            hostActivity,
            bridgeContext,
            name,
            permissions.filterNotNull().toTypedArray(),
            callback = PermissionResultCallback(callback)
        )
    }
}
