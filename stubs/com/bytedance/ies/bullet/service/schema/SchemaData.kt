// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.schema): the params a page was opened with, as the param readers take them.
package com.bytedance.ies.bullet.service.schema

interface SchemaData
