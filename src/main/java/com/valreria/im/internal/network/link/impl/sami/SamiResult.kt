/*
 * Holds a result code and a message, plus a Boolean payload that only the three-argument
 * constructor sets. After the two-argument constructor, reading data throws.
 */
package com.valreria.im.internal.network.link.impl.sami

class SamiResult {
    lateinit var data: Any
    var message: String = "Success"
    var code: Int

    constructor(code: Int, message: String, data: Boolean) {
        this.code = code
        this.message = message
        this.data = data
    }

    constructor(code: Int, message: String) {
        this.code = code
        this.message = message
    }
}
