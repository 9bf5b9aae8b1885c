/*
 * Orders lint errors by line number, largest first; a null error throws.
 */
package com.bytedance.edu.tutor.markdownlint

class HeadingLineComparator : Comparator<LintError> {
    override fun compare(o: LintError?, o1: LintError?): Int {
        return compareValues(o1!!.lineNumber, o!!.lineNumber)
    }
}
