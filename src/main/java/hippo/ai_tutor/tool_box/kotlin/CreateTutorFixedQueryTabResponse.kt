package hippo.ai_tutor.tool_box.kotlin

import java.io.Serializable

/**
 * Tutor 固定问题插件 “创建新固定问题 tab” 业务接口返回数据模型
 * 当前版本无需关心返回的内容
 */
class CreateTutorFixedQueryTabResponse : Serializable
