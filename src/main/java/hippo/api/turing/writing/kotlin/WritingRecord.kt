package hippo.api.turing.writing.kotlin

import com.bytedance.rpc.model.kotlin.WritingRecordType
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The serialized names are the wire keys, so renaming a property is safe but changing a
 * SerializedName value is not. writingVersionList is the only property without a default, so
 * Kotlin callers must always pass it; every other field may be left null. schema is a String, so
 * compare it with "0" or "1" rather than numbers. The two time fields hold milliseconds, as their
 * names say.
 */
data class WritingRecord (
    /**
     * 写作记录 ID<br>
     */
    @SerializedName("writing_record_id")
    var writingRecordId: Long? = null,

    /**
     * 会话ID，目前一个会话id不会超过1个写作记录，可能1对0
     */
    @SerializedName("conv_id")
    var convId: Long? = null,

    /**
     * 题目<br>
     * 旨在表明作文写作的具体内容是什么<br>
     * 不包括题型、字数<br>
     * 例如<br>
     * 假定你是李华，你的朋友Wendy写信告诉你她将来中国参加游学，请你根据以下要点给Wendy写一封电子邮件提供建议。<br>
     * - 选择恰当的中文学习机构<br>
     * - 描述所处城市景色和风土人情<br>
     * - 建议学习方式和学习重点．<br>
     * 字数建议：80 - 120
     */
    @SerializedName("theme")
    var theme: String? = null,

    /**
     * 文体<br>
     * 表明其文体是什么<br>
     * 例如书信、短文等<br>
     */
    @SerializedName("style")
    var style: String? = null,

    /**
     * 字数限制<br>
     * 写作的字数限制信息<br>
     * 包括最小字数、建议字数限制、最大字数<br>
     */
    @SerializedName("word_limit")
    var wordLimit: WordLimit? = null,

    /**
     * 作文内容 - ai的批改内容<br>
     * content 是新的批改结果，只有更新前的老数据才会有content<br>
     * 判断新老批改结果的方案如下：<br>
     * - 如果 content 为空，则说明新批改结果不为空; 如果 content 不为空，老批改结果或者老老批改结果里面的内容不会为空<br>
     * - 因此只要有任意一个为空，就去判断ChineseInfo中是否包含非空内容<br>
     */
    @SerializedName("content")
    var content: String? = null,

    /**
     * 学科类型
     */
    @SerializedName("subject")
    var subject: Subject? = null,

    /**
     * 说明，markdown格式，用于客户端渲染
     */
    @SerializedName("desc")
    var desc: String? = null,

    /**
     * 中文学习详情
     * 最新的批阅结果，使用该字段
     */
    @SerializedName("chinese_info")
    var chineseInfo: ChineseInfo? = null,

    /**
     * 创建时间
     */
    @SerializedName("create_time_ms")
    var createTimeMs: Long? = null,

    /**
     * 更新时间
     */
    @SerializedName("update_time_ms")
    var updateTimeMs: Long? = null,

    /**
     * 写作记录的schema版本，用于区分老数据<br>
     * 最新版0<br>
     * 1 代表 新题目结构
     */
    @SerializedName("schema")
    var schema: String? = null,

    /**
     * 版本列表<br>
     * 版本历史列表<br>
     * 待开启版本后，返回只能为一个版本<br>
     */
    @SerializedName("writing_version_list")
    var writingVersionList: MutableList<WritingVersion?>,

    /**
     * 来源类型<br>
     * 用于标记写作记录来源<br>
     */
    @SerializedName("record_type")
    var recordType: WritingRecordType? = null,

    /**
     * 写作记录的版本数量
     */
    @SerializedName("version_count")
    var versionCount: Int? = null,


) : Serializable
