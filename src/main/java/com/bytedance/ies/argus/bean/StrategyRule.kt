/*
 * Models a rule identified by key and version, with an optional expression and two digests. A
 * nested factory builds it from a JSON object by way of a Gson-annotated info class, taking key
 * and version from the caller rather than from the JSON. The timestamp is mutable and is not part
 * of equality, hashing or toString.
 */
package com.bytedance.ies.argus.bean

import com.bytedance.ies.argus.ArgusUtils
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * 策略规则类
 *
 * @param key 规则 key
 * @param version 规则版本
 * @param expr 规则表达式
 * @param exprMd5 规则表达式MD5
 * @param bMd5 规则字节码MD5
 */
class StrategyRule constructor(
    val key: String,
    val version: String,
    val expr: String?,
    val exprMd5: String?,
    val bMd5: String?
) {
    /**
     * Set after construction. It is left out of equals and hashCode, so rules that differ only in
     * timestamp compare equal.
     */
    var timestamp: Long? = null

    override fun toString(): String {
        // Leaves out expr, so the expression text does not appear in string output.
        return "key=$key, ver=$version, exprMd5=$exprMd5, bMd5=$bMd5"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StrategyRule) return false

        if (key != other.key) return false
        if (version != other.version) return false
        if (expr != other.expr) return false
        if (exprMd5 != other.exprMd5) return false
        if (bMd5 != other.bMd5) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + (expr?.hashCode() ?: 0)
        result = 31 * result + (exprMd5?.hashCode() ?: 0)
        result = 31 * result + (bMd5?.hashCode() ?: 0)
        return result
    }

    internal class StrategyRuleFactory {
        /**
         * A null object gives null. Otherwise a rule is always returned, and if ruleInfo is null,
         * expr and both digests are simply null.
         */
        fun parse(ruleKey: String, ruleVersion: String, jObject: JSONObject?): StrategyRule? {
            jObject ?: return null

            val ruleInfo = ArgusUtils.JsonUtils.fromJson(jObject, StrategyRuleInfo::class.java)

            return StrategyRule(
                ruleKey,
                ruleVersion,
                ruleInfo?.expr,
                ruleInfo?.exprMd5,
                ruleInfo?.byteCodeMd5
            )
        }
    }

    /**
     * Its fields are filled from the JSON keys expr, expr_md5 and b_md5. The byteCodeMd5 value
     * becomes the rule's bMd5.
     */
    internal class StrategyRuleInfo(
        @SerializedName("expr")
        val expr: String? = null,
        @SerializedName("expr_md5")
        val exprMd5: String? = null,
        @SerializedName("b_md5")
        val byteCodeMd5: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StrategyRuleInfo) return false

            if (expr != other.expr) return false
            if (exprMd5 != other.exprMd5) return false
            if (byteCodeMd5 != other.byteCodeMd5) return false

            return true
        }

        override fun hashCode(): Int {
            var result = expr?.hashCode() ?: 0
            result = 31 * result + (exprMd5?.hashCode() ?: 0)
            result = 31 * result + (byteCodeMd5?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "StrategyRuleInfo(expr=$expr, exprMd5=$exprMd5, byteCodeMd5=$byteCodeMd5)"
        }
    }
}
