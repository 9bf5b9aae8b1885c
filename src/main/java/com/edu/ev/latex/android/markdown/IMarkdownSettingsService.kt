/*
 * Service contract exposing one switch, named for enabling block parser V2.
 */
package com.edu.ev.latex.android.markdown

import com.bytedance.news.common.service.manager.IService

interface IMarkdownSettingsService : IService {
    fun enableBlockParserV2(): Boolean
}
