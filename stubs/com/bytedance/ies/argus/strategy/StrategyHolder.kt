// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.strategy): a container's verification strategies; none is served, so a verification passes as it stands.
package com.bytedance.ies.argus.strategy

import com.bytedance.ies.argus.bean.AspectContext

class StrategyHolder(val state: Any) {
    /** No strategy rule is served, so nothing is refused. */
    fun verify(context: AspectContext) = Unit
}
