/*
 * Service contract reporting whether a given Context belongs to a solution page.
 */
package com.edu.ev.latex.android.markdown

import android.content.Context
import com.bytedance.news.common.service.manager.IService

interface IMarkdownSceneService : IService {
    fun isSolutionPage(view: Context): Boolean
}
