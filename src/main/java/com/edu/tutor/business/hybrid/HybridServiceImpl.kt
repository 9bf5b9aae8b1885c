/*
 * Implements HybridService by forwarding skeleton config checks and URI-based skeleton lookups to
 * SkeletonConfigProvider. The private constructor makes getService the only way to get one, and
 * each call to it builds a new instance.
 */
package com.edu.tutor.business.hybrid

import android.net.Uri
import com.edu.tutor.business.hybrid.skeleton.SkeletonConfigProvider
import com.edu.tutor.middleware.hybrid.HybridService
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig
import java.io.File

class HybridServiceImpl private constructor() : HybridService {
    companion object {
        @JvmStatic
        fun getService() = HybridServiceImpl()
    }

    override fun checkSkeletonConfigures() {
        SkeletonConfigProvider.checkSkeletonConf()
    }

    override fun findSkeletonByUri(uri: Uri): Pair<HybridSkeletonConfig.SkeletonEntry, File>? {
        return SkeletonConfigProvider.findSkeletonImageWithUrl(uri)
    }
}
