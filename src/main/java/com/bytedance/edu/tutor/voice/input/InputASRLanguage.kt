/*
 * Lists the recognition languages, each with the string code it carries.
 */
package com.bytedance.edu.tutor.voice.input

enum class InputASRLanguage(val value: String) {
    ZH("zh"),
    EN("en"),
    JP("jp"),
    pt_BR("pt-BR"),
}
