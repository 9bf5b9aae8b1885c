// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base): what a card's load gives, the kit view the page was loaded into.
package com.bytedance.ies.bullet.service.base

typealias LoadResult = p
