// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.common): where a session's page shows.
package com.bytedance.ies.bullet.core.common

enum class Scenes {
    Card,
    Page,
    Popup,
}
