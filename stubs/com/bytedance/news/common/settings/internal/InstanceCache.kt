// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the name some callers give the instance factory.
package com.bytedance.news.common.settings.internal

typealias InstanceCache = d
