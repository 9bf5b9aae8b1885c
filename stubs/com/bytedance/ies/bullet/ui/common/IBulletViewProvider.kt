// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.ui.common): the provider of a container's loading and error views; nothing is called on it.
package com.bytedance.ies.bullet.ui.common

interface IBulletViewProvider {
    interface Provider
}
