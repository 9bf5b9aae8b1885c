// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.bean): why a verification gave its result.
package com.bytedance.ies.argus.bean

enum class ArgusCommonVerifyReason {
    ASYNC_PASS_FIRST,
}
