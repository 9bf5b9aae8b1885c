// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.container): the container a loader config is bound to; nothing is called on it.
package com.bytedance.ies.bullet.core.container

class ChunkBlockIndexingInfo
