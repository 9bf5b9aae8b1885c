// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.base.resourceloader.config): a load's custom resource loader config; nothing is called on it.
package com.bytedance.ies.bullet.service.base.resourceloader.config

class CustomLoaderConfig
