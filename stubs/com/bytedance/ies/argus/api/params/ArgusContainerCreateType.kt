// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.api.params): the kinds of container.
package com.bytedance.ies.argus.api.params

enum class ArgusContainerCreateType {
    Activity,
    View,
}
