/*
 * Rewrites tutoring text into one form for speech and one for display, and splits text into
 * sentence or comma pieces. Each format method first rewrites every <tex>…</tex> block in place
 * with its own chain of private String extensions. It then runs a second chain over the whole
 * result. Each step is a literal or regex replacement, so the order of the steps decides which
 * pattern sees the text first. The object keeps no state between calls.
 */
package com.bytedance.edu.tutor.tutor_speech

object SpeechTextFormatter {
    /**
     * Returns the object itself, so calls through instance reach the same stateless formatter.
     */
    val instance: SpeechTextFormatter get() = this

    /**
     * For speech, tex content is only stripped of commands and has degrees and logic symbols
     * written out; the whole-text chain also turns percentages into a leading 百分之 form.
     */
    fun formatForSpeech(text: String): String {
        // for <tex> format
        var parsedText = text
        "<tex>(.*?)</tex>".toRegex(RegexOption.DOT_MATCHES_ALL).findAll(text).forEach { result ->
            val texStr = result.groupValues[1]
            // Replacing by the full match text rewrites every identical tex block at once, tags
            // included, so a later identical match finds nothing left to replace.
            parsedText = parsedText.replace(result.groupValues[0], texStr.stripLatexCommands().replaceDegrees().replaceLogicSymbols())
        }

        // normal format
        parsedText = (parsedText
            .replaceParenthesizedExpressions()
            .replaceColons()
            .replaceMinus()
            .replacePlusSign()
            .replacePercent()
            .replaceUnitSymbols()
            .replaceLogicSymbols()
            .replaceNewlines())

        return parsedText
    }

    /**
     * Unlike formatForSpeech, tex content is first turned into display LaTeX (brackets, fractions,
     * comparisons, times, superscripts, ellipsis), and replacePercent is not run, so "50%" stays
     * as written.
     */
    fun formatForDisplay(text: String): String {
        // for <tex> format
        var parsedText = text
        "<tex>(.*?)</tex>".toRegex(RegexOption.DOT_MATCHES_ALL).findAll(text).forEach { result ->
            val texStr = result.groupValues[1]
            // replaceBrackets runs first inside tex, so round brackets there are already
            // \lbrack/\rbrack, and the later replaceParenthesizedExpressions only acts on brackets
            // outside tex.
            parsedText = (parsedText
                .replace(result.groupValues[0], texStr
                    .replaceBrackets()
                    .replaceFractions()
                    .replaceComparisons()
                    .replaceTimes()
                    .replaceSuperscripts()
                    .replaceEllipsis()
                    .stripLatexCommands()
                    .replaceDegrees()
                    .replaceLogicSymbols()))
        }

        // normal format
        parsedText = (parsedText
            .replaceParenthesizedExpressions()
            .replaceColons()
            .replaceMinus()
            .replacePlusSign()
            .replaceUnitSymbols()
            .replaceLogicSymbols()
            .replaceNewlines())

        return parsedText
    }

    private fun String.replaceNewlines(): String {
        // Each line break becomes a full-width semicolon and a space, e.g. "a\nb" gives "a； b".
        return this.replace("\n", "； ")
    }

    private fun String.replaceLogicSymbols(): String {
        return this
            .replace("∵", "因为")
            .replace("∴", "所以")
    }

    private fun String.replacePlusSign() : String {
        // 把加号都替换为加
        return this.replace("+", "加")
    }

    /**
     * "12.5%" becomes "百分之12.5"; a % with no digits before it is left alone.
     */
    private fun String.replacePercent() : String {
        // 把百分号想办法替换为前置百分比
        return "(\\d+(\\.\\d+)?)%".toRegex().replace(this) { matchResult ->
            "百分之" + matchResult.groupValues[1]
        }
    }

    /**
     * A hyphen between word characters, together with any spaces around it, becomes 减, e.g. "a -
     * b" gives "a减b". This runs before the minus-sign rule, so that rule only sees the hyphens
     * left over.
     */
    private fun String.replaceMinus(): String {
        // 把减号都替换为减
        var s = "(?<=[a-zA-Z_0-9])\\s*-\\s*(?=[a-zA-Z_0-9])".toRegex().replace(this, "减")
        // 负号的前面不能是字母和数字
        s = "(?<![a-zA-Z_0-9\\s])\\s*-\\s*(?=[0-9])".toRegex().replace(s, "负")
        // After the second pass, "=-5" has become "=负5", while a hyphen after a letter or digit
        // that is not followed by one stays as it is.
        return s
    }

    /**
     * A colon next to a non-digit becomes a comma, so "答案：5" gives "答案,5", while "10:30" matches
     * nothing and stays a time.
     */
    private fun String.replaceColons(): String {
        // 冒号如果是时间就不替换
        return "\\D\\s*[:：]|[:：]\\s*\\D".toRegex().replace(this) { matchResult ->
            val fullMatch = matchResult.value
            // 当出现时间表达时，需要跳过，不进行字符替换
            val notTime = "\\D\\s+[:：]|[^\\s0-9][:：]|[:：]\\s+\\D|[:：][^\\s0-9]".toRegex()
            // Whitespace alone counts as \D in the outer pattern, so for "10 : 30" the match " :"
            // fails this check and the colon is kept.
            if (notTime.containsMatchIn(fullMatch)) {
                fullMatch.replace(":", ",").replace("：", ",")
            } else {
                fullMatch
            }
        }
    }

    private fun String.replaceParenthesizedExpressions(): String {
        // 匹配英文括号，且里面包含运算符或较长的内容
        val regex = "\\(([^()]*[+\\-×x=><≥≤%≈]|(.{3}|.{6})[^()]*)\\)".toRegex()
        // "(1+2)" becomes "  1+2； ", turning the brackets into a pause; "(ab)" is too short and
        // has no trailing operator, so it stays.
        var newString = regex.replace(this) { matchResult ->
            if (matchResult.groupValues[1].isNotEmpty()) {
                // 第一个分组非空时，把括号替换为停顿
                matchResult.value
                    .replace("(", "  ")
                    .replace(")", "； ")
            } else {
                matchResult.value
            }
        }
        return newString
    }

    private fun String.replaceUnitSymbols() : String {
        // Lowercase x becomes X, tick and cross marks become 正确/错误, and braced unit exponents such
        // as cm^{2} lose their braces.
        return this
            .replace("x", "X")
            .replace("✘", "错误")
            .replace("√", "正确")
            .replace("✓", "正确")
            .replace("cm^{3}", "cm^3")
            .replace("cm^{2}", "cm^2")
            .replace("mm^{3}", "mm^3")
            .replace("mm^{2}", "mm^2")
            .replace("dm^{3}", "dm^3")
            .replace("dm^{2}", "dm^2")
            .replace("km^{3}", "km^3")
            .replace("km^{2}", "km^2")
            .replace("m^{3}", "m^3")
            .replace("m^{2}", "m^2")
            .replace("^{\\circ}C", "摄氏度")
    }

    private fun String.replaceEllipsis() : String {
        // Longer forms go first, so "......" becomes one \rem rather than two, and "……" likewise
        // goes before "…".
        return this
            .replace("……", "\\rem")
            .replace("…", "\\rem")
            .replace("......", "\\rem")
            .replace("...", "\\rem")
    }

    private fun String.replaceDegrees() : String {
        // Four spacings of the braced degree superscript are listed because a literal replace
        // matches only exact text.
        return this
            .replace("^{\\circ }", "度")
            .replace("^{\\circ}", "度")
            .replace("^{ \\circ}", "度")
            .replace("^{ \\circ }", "度")
    }

    private fun String.stripLatexCommands(): String {
        // 单独处理需要保留内容的指令
        return this
            .replace("\\left", " ")
            .replace("\\right", " ")
            .replace("\\end", " ")
            .replace("\\begin", " ")
            .replace("{array}", "")
            .replace("{l}", "")
            .replace("\\dots", "")
            .replace("{\\surd }", "")
            .replace("\\bcancel", "")
            .replace("\\quad", "")
            .replace("\\quantity", "")
            // 只保留指令花括号里的内容
            .replace("(\\\\mathrm|\\\\boxed|\\\\underline|\\\\unit)\\{(.+?)\\}".toRegex()) { matchResult ->
                matchResult.groupValues[2]
            }
            // 去掉\underset{...}
            .replace("\\\\underset\\{(.+?)\\}".toRegex()) { "" }
    }

    fun String.replaceTimes() : String {
        // "a\times b" gives "a × b".
        return this.replace("\\times", " × ")
    }

    /**
     * "{x^{2}}" gives "x^2"; only letters and digits are accepted in the base and the exponent.
     */
    fun String.replaceSuperscripts() : String {
        // 将{s1^{s2}}转为s1^s2
        return this.replace("\\{([a-zA-Z0-9]+)\\^\\{([a-zA-Z0-9]+)\\}\\}".toRegex()) {
            val word = it.groups[1]?.value
            val exponent = it.groups[2]?.value
            "$word^$exponent"
        }
    }

    fun String.replaceComparisons() : String {
        // \geqslant and \leqslant go before \geq and \leq because the shorter names are prefixes
        // and would leave "slant" behind.
        return this
            .replace("\\geqslant", " ≥ ")
            .replace("\\leqslant", " ≤ ")
            .replace("\\geq", " ≥ ")
            .replace("\\leq", " ≤ ")
            .replace("\\approx", " ≈ ")
    }

    fun String.replaceFractions() : String {
        // Both commands are unified as \dfrac; "\dfrac" itself does not contain "\frac", so it is
        // left unchanged.
        return this
            .replace("\\frac", "\\dfrac")
            .replace("\\cfrac", "\\dfrac")
    }

    fun String.replaceBrackets() : String {
        // ASCII and full-width round brackets both become spaced LaTeX brackets, e.g. "(1)" gives
        // "\lbrack 1 \rbrack".
        return this
            .replace("(", """\lbrack """)
            .replace("（", """\lbrack """)
            .replace(")", """ \rbrack""")
            .replace("）", """ \rbrack""")

    }

    fun splitSentences(input: String): List<String> {
        // 使用特定标点符号和\n进行分割，拿到一个sentence列表
        val regex = "(?<=;)|(?<=!)|(?<=\\?)|(?<=。)|(?<=！)|(?<=？)|(?<=；)|(?<=…)|(：<=…)|(:<=…)|(\n)".toRegex()
        // Lookbehinds split after each listed mark, so the mark stays at the end of its piece; a
        // newline is matched itself and is dropped.
        return input.split(regex)
    }

    fun splitCommas(input: String): List<String> {
        // 逗号作为断句
        val regex = "(?<=，)".toRegex()
        // "好，对" gives ["好，", "对"].
        return input.split(regex)
    }
}
