// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.context.provider): the providers handed to a card's load; nothing is called on it.
package com.bytedance.ies.bullet.core.context.provider

class ContextProviderFactory
