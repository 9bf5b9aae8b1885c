// Stand-in for the Lynx engine (com.zenlafen.tasm): the delegate a container's Lynx view is configured with; nothing is called on it.
package com.zenlafen.tasm

open class ad
