// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core): the app's foreground states told to containers.
package com.bytedance.ies.bullet.core

enum class AppState {
    ON_APP_SHOW,
    ON_APP_HIDE,
}
