/*
 * Speech recognition languages, each paired with its language tag string.
 */
package com.bytedance.edu.tutor.im.panel

enum class InputASRLanguage(val value: String) {
    ZH("zh"),
    EN("en"),
    JP("jp"),
    /**
     * The constant name uses an underscore, but its value uses a hyphen.
     */
    pt_BR("pt-BR"),
    ;
}
