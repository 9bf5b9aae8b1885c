// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.container): a container that the page's events are sent to.
package com.bytedance.ies.bullet.core.container

import com.bytedance.ies.bullet.core.kit.bridge.IEvent

interface IBulletContainer {
    fun onEvent(event: IEvent)
}
