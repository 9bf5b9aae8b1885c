// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.schema): one param of a schema; nothing is called on it.
package com.bytedance.ies.bullet.service.schema

class SchemaParam
