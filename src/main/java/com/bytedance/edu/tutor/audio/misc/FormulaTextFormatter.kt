/*
 * Rewrites formula and symbol text into words a Chinese TTS engine can read. format strips each
 * <tex> wrapper, then applies the percent rules, then the operator and minus rules, then the
 * symbol words to the whole text. Whether any math delimiter remains decides which variable and
 * minus rules apply.
 */
package com.bytedance.edu.tutor.audio.misc

object FormulaTextFormatter {
    private val mathDelimiters =
        listOf("${'$'}", "${'$'}${'$'}", "\\[", "\\(", "<tex>")

    fun format(text: String): String {
        var ttsText = text
        val teXRegex = Regex("<tex>(.*?)</tex>", RegexOption.DOT_MATCHES_ALL)
        var match = teXRegex.find(text)
        while (match != null) {
            val content = match.groupValues[1]
            // Replaces every copy of the whole tagged span, tags included, so no tags reach the
            // later steps.
            ttsText = ttsText.replace(match.groupValues[0], replaceSymbols(content))
            match = match.next()
        }
        ttsText = replaceSymbols(replaceOperators(replacePercent(ttsText)))
        return ttsText
    }

    private fun replaceSymbols(text: String): String {
        return text.replace("∵", "因为").replace("∴", "所以")
    }

    private fun replacePercent(text: String): String {
        // Example: "12.5%" becomes "百分之12.5".
        return Regex("(\\d+(\\.\\d+)?)%").replace(text) { matchResult ->
            val content = matchResult.groupValues[1]
            "百分之$content"
        }
    }

    private fun replaceOperators(text: String): String {
        var result = replaceMinusAndPlaceholders(text)
            .replace("✘", "错误")
            .replace("×", "乘以")
            .replace("√", "正确").replace("✓", "正确")
            .replace("\\approx", " ≈ ").replace("÷", "除以").replace("△", "三角形").replace("∠", "角")

        if (containsMathDelimiter(result)) {
            // Inside formula markup the variables are wrapped as inline math
            result = result.replace(" a ", ",a,").replace("x", "\$x\$")
                .replace("X", "\$X\$").replace("y", "\$y\$")
        } else {
            // Marks an x or X that follows a non-letter, non-space character or precedes an
            // operator: "2x+1" becomes "2,X,+1", while the x in "box" stays.
            result = Regex("((?<=[^a-zA-Z\\s])[xX])|([xX](?=(\\s)*[\\+\\-×*÷\\=<>^%|&。，；~()\\/]))").replace(result, ",X,")
        }
        return result
    }

    private fun replaceMinusAndPlaceholders(text: String): String {
        // A minus before a digit and not after a letter or digit is read as a sign: "-5" becomes
        // "负5", but "3-5" is left for the next rule.
        var result = text.replace(Regex("(?<![a-zA-Z0-9])-(?=\\d)"), "负")
        if (!containsMathDelimiter(result)) {
            // Between letters or digits a minus becomes 减, so "3-5" becomes "3减5"; the negative
            // lookahead skips any minus from which a hyphen between two-letter runs, as in
            // "well-known", still follows on the same line.
            result = result.replace(
                Regex("(?!.*(?<=[a-zA-Z]{2})-(?=[a-zA-Z]{2,}))((?<=[a-zA-Z0-9])\\s*-(?=\\s*[a-zA-Z0-9]))"),
                "减"
            )
        }
        return result.replace(Regex("(?<![a-zA-Z0-9])\\+(?=\\d)"), "正")
            .replace(Regex("(?<![a-zA-Z0-9])sth(?![a-zA-Z])"), "something")
            .replace(Regex("(?<![a-zA-Z0-9])sb(?![a-zA-Z])"), "somebody").replace("……", "")
    }

    private fun containsMathDelimiter(text: String): Boolean {
        return mathDelimiters.any { delimiter ->
            text.contains(delimiter)
        }
    }
}
