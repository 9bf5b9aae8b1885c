// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): where a load was entered from; nothing is called on it.
package com.bytedance.ies.bullet.service.base

class EnterFromEvent
