// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.secure): the type of a container's security service; nothing is called on it.
package com.bytedance.ies.bullet.secure

interface SecureService
