// Stand-in for the maker's IM SDK: 'ar' is the SDK's short name of a message property item, a key and its value.
package com.bytedance.im.core.history

class ar(val key: String? = null, val value: String? = null)
