// Stand-in for the maker's IM SDK: 'bd' is the SDK's short name of the extras that come with received messages, the inbox they came through.
package com.bytedance.im.core.history

class bd(val inbox: Int = 0)
