// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): something that lets go of what it holds.
package com.bytedance.ies.bullet.service.base

interface Releasable {
    fun release()
}
