/*
 * Supplies three boolean switches that LatexFeatureFlags reads and then caches.
 */
package com.edu.ev.latex.android.markdown

import com.bytedance.news.common.service.manager.IService

interface IOnetexAsyncParseService : IService {
    fun isPreComputeText() : Boolean

    fun isOnetexAsyncParse(): Boolean

    fun isUseLatexBitmapCache(): Boolean
}
