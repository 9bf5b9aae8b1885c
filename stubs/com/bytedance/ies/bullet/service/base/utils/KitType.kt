// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.base.utils): the kinds of engine a container page runs in.
package com.bytedance.ies.bullet.service.base.utils

enum class KitType { WEB, LYNX }
