/*
 * Tracks whether a default network is available so callers can poll isAvailable. On first use the
 * object registers itself as the default-network callback and seeds the flag from NetworkUtils.
 * After that, onAvailable and onLost change the flag.
 */
package com.bytedance.edu.tutor.im

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import com.bytedance.common.utility.NetworkUtils

/**
 * 监听默认网络的可用状态
 */
object NetworkDetector : ConnectivityManager.NetworkCallback() {

    /**
     * Volatile because callbacks write it and isAvailable may read it from another thread.
     */
    @Volatile
    private var networkAvailable: Boolean = false

    init {
        val context = AppContext.getContext()
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager?.registerDefaultNetworkCallback(this)
            networkAvailable = NetworkUtils.isNetworkAvailable(context)
            ALog.i("NetworkDetector", "NetworkDetector, isNetworkAvailable: $networkAvailable")
        } catch (ex: Exception) {
            // If setup fails, the flag may stay false until a registered callback fires.
            ALog.e("NetworkDetector", ex.localizedMessage)
        }
    }

    fun isAvailable() = networkAvailable

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        ALog.i("NetworkDetector", "NetworkDetector, onAvailable.")
        networkAvailable = true
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        ALog.i("NetworkDetector", "NetworkDetector onLost!")
        networkAvailable = false
    }
}
