// Stand-in for the maker's IM SDK: 'b_2' is the SDK's short name of its result callback, Callback2.
package com.bytedance.im.core.client.callback

typealias b_2<T> = Callback2<T>
