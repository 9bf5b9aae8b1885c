// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the name some callers give the context holder.
package com.bytedance.news.common.settings.internal

typealias SettingsConfig = b_2
