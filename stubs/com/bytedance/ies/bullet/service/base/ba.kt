// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.service.base): a loaded resource; d is its file path.
package com.bytedance.ies.bullet.service.base

class ba(@JvmField val d: String?)
