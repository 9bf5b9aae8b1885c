/*
 * Empty Serializable class with no fields, so it carries no data.
 */
package hippo.ai_tutor.tool_box.kotlin

import java.io.Serializable

class ModifyTutorFixedQueryTabStatusResponse : Serializable {
}
