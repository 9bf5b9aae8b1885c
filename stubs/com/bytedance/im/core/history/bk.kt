// Stand-in for the maker's IM SDK: 'bk' is the SDK's short name of a send result, the server's status code and answer.
package com.bytedance.im.core.history

class bk(val code: Int = 0, val message: String? = null)
