// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.service.base): the type of a loaded resource's description; no member of it is read yet.
package com.bytedance.ies.bullet.service.base

open class ResourceInfo
