// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.base.core.common): the kind of component a session is.
package com.bytedance.ies.bullet.base.core.common

enum class Components {
    View,
    Page,
}
