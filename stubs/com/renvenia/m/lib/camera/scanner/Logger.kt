// Stand-in for the document scanner SDK's native log callback type (com.renvenia.m.lib.camera.scanner): the engine hands it to its native init; nothing in the app implements or calls it.
package com.renvenia.m.lib.camera.scanner

interface Logger
