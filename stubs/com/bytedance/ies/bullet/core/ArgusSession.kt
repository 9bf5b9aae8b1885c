// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core): makes a session's security delegate.
package com.bytedance.ies.bullet.core

import com.bytedance.ies.argus.api.ArgusContainerDelegate

fun createArgusContainerDelegate(): ArgusContainerDelegate? = ArgusContainerDelegate()
