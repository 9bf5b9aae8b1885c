// Stand-in for the maker's resource loader (com.bytedance.forest.model): what a fetched resource is for.
package com.bytedance.forest.model

enum class Scene {
    LYNX_TEMPLATE
}
