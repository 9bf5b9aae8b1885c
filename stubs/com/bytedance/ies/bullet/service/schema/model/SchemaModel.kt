// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.schema.model): the page's schema model under the name the title bar takes it.
package com.bytedance.ies.bullet.service.schema.model

typealias SchemaModel = com.bytedance.ies.bullet.service.schema.SchemaModel
