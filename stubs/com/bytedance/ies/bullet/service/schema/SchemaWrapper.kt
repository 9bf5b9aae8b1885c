// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.schema): holds a session's schema data.
package com.bytedance.ies.bullet.service.schema

class SchemaWrapper(val schemaData: SchemaData)
