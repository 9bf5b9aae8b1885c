// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the name some callers give the exposure recorder.
package com.bytedance.news.common.settings.api.exposed

typealias ExposedManager = com.bytedance.news.common.settings.api.b.a_2
