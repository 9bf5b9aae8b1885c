/*
 * Supplies a page URI and source name, and unwraps bullet-scheme URIs to the web address held in
 * their url parameter.
 */
package com.edu.tutor.middleware.hybrid

import android.net.Uri

interface BulletUriProvider {

    fun getUri(): Uri

    fun Uri.toWebUrl(): Uri {
        return if (scheme == "bullet") {
            val url = getQueryParameter("url")
            // A missing or empty url parameter keeps the original URI.
            if (url.isNullOrEmpty()) this else Uri.parse(url)
        } else {
            this
        }
    }

    fun getSourceName(): String

    fun prepare()
}
