/*
 * Empty serializable class: the tab edit reply carries no fields.
 */
package hippo.ai_tutor.tool_box.kotlin

import java.io.Serializable

class EditTutorFixedQueryTabResponse : Serializable
