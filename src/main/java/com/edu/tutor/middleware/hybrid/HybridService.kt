/*
 * Declares a service that checks skeleton configurations and finds, by URI, a skeleton entry
 * paired with a file.
 */
package com.edu.tutor.middleware.hybrid

import android.net.Uri
import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig
import java.io.File

interface HybridService : IService {
    fun checkSkeletonConfigures()
    fun findSkeletonByUri(uri: Uri): Pair<HybridSkeletonConfig.SkeletonEntry, File>?
}
