// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core): a session's settings; nothing is read from it.
package com.bytedance.ies.bullet.core

class BulletSettings
