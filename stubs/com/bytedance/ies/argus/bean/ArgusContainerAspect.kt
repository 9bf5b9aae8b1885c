// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.bean): the points of a container's life that are verified.
package com.bytedance.ies.argus.bean

enum class ArgusContainerAspect {
    CONTAINER_CREATED,
}
