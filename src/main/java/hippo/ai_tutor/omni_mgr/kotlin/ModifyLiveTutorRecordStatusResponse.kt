/*
 * An empty Serializable type: the modify reply carries no fields.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import java.io.Serializable

class ModifyLiveTutorRecordStatusResponse: Serializable {
}
