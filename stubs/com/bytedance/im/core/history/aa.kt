// Stand-in for the maker's IM SDK: 'aa' is the SDK's short name of its error, IMError.
package com.bytedance.im.core.history

typealias aa = IMError
