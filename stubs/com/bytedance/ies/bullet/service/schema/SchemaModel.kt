// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.schema): a page's parsed schema model; nothing is called on it.
package com.bytedance.ies.bullet.service.schema

interface SchemaModel
