// Stand-in for the maker's resource update SDK (com.bytedance.geckox.model): the short name that some listeners give an update found.
package com.bytedance.geckox.model

typealias a_2 = UpdateResponse
