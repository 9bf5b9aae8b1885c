/*
 * Rewrites resource URLs according to debug settings held in StarkGlobalSp. Flags are read from
 * the store on every call, while the two proxy channel values are cached in properties, loaded
 * once and written through on set.
 */
package com.bytedance.stark.plugin.bullet.resourceloader

import android.net.Uri

import com.bytedance.ies.stark.util.StarkGlobalSp

object ResourceHookManager {

    /**
     * Loaded when the object is first initialized; writing the key straight into the store would
     * not refresh this value.
     */
    var proxyChannel: String = StarkGlobalSp.getString("proxy_channel", "") ?: ""
        set(value) {
            field = value
            StarkGlobalSp.putString("proxy_channel", value)
        }

    var proxyChannelTargetUrl: String = StarkGlobalSp.getString("proxy_channel_target_url", "") ?: ""
        set(value) {
            field = value
            StarkGlobalSp.putString("proxy_channel_target_url", value)
        }

    fun forceUseOnlineResource() = StarkGlobalSp.getBoolean("force_use_online_resource", false)

    private fun disableCache() = StarkGlobalSp.getBoolean("disable_cache", true)
    private fun disableGecko() = StarkGlobalSp.getBoolean("disable_gecko", false)
    fun appendUrlDevQuery(originalUrl: String, devLynx: Boolean): String {
        if (originalUrl.isEmpty()) return originalUrl

        return try {
            var uri = Uri.parse(originalUrl)
            if (!uri.isHierarchical) {
                return originalUrl
            }
            if (uri.getQueryParameter("__dev") != null) {
                return originalUrl
            }
            // need add __dev query
            uri = uri.buildUpon()
                .appendQueryParameter("__dev", if(disableCache())"1" else "0")
                .appendQueryParameter("disable_gecko", if (disableGecko() || devLynx) "1" else "0")
                .build()

            // rebuild uri
            uri.toString()
        } catch (throwable: Throwable) {
            originalUrl
        }


    }
    fun hookUrlIfNeed(originalUrl: String): String {
        val fromUrl = StarkGlobalSp.getString("replace_url_from", "")
        val toUrl = StarkGlobalSp.getString("replace_url_to", "")

        val isUrlReplaceEnable = fromUrl!!.isNotEmpty() && toUrl!!.isNotEmpty()

        return when(isUrlReplaceEnable) {
            true -> {
                // "*" in the source pattern matches any run of word characters
                val fromUrlTrueRegex = fromUrl.split("*").joinToString("\\w*") { Regex.escape(it) }
                originalUrl.replace(Regex(fromUrlTrueRegex), toUrl!!)
            }
            false -> originalUrl
        }
    }

    fun needHookChannel(channelKey: String?): Boolean {
        return channelKey != null && channelKey == proxyChannel && channelKey.isNotEmpty()
    }

    fun hookChannelIfNeed(url: String, channelKey: String?, bundle: String): String {
        val finalUrl = if (needHookChannel(channelKey) && proxyChannel.isNotEmpty() && proxyChannelTargetUrl.isNotEmpty()) {
            Uri.parse(url).buildUpon()
                .appendQueryParameter("surl", (if (proxyChannelTargetUrl.startsWith("http"))
                    proxyChannelTargetUrl else "http://$proxyChannelTargetUrl") + "/" + bundle)
                .build().toString()
        } else {
            url
        }
        return finalUrl
    }

}
