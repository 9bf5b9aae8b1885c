// Stand-in for SmartRefreshLayout 1.x's spinner style (shipped under the shortened package n51): how a header or footer moves with the pull.
package n51

class b private constructor(val name: String) {
    companion object {
        /** Moves along with the content. */
        @JvmField
        val d = b("Translate")
    }
}
