// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the name some callers give the settings store.
package com.bytedance.news.common.settings.api

typealias ISettingsStorage = i
