// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base.lynx): a Lynx page's client; nothing is called on it.
package com.bytedance.ies.bullet.service.base.lynx

interface LynxClient
