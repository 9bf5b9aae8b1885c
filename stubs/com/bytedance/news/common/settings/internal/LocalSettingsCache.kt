// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the name some callers give the local settings keeper.
package com.bytedance.news.common.settings.internal

typealias LocalSettingsCache = f
