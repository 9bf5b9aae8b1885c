package hippo.ai_tutor.omni_mgr.kotlin

import java.io.Serializable

/**
 * Has no properties, so Gson maps any JSON body to an empty object.
 */
class DeleteLiveTutorResponse : Serializable
