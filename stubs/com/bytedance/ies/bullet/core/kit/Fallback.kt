// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.kit): a load's fallback; nothing is called on it.
package com.bytedance.ies.bullet.core.kit

class Fallback
