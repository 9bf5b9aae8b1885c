// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the kind of a field's default value.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

enum class DefaultType { NONE, BOOL, INT, LONG, DOUBLE, STRING }
